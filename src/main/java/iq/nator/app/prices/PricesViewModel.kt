/*
 * Holds Compose state for prices and refreshes it from PricesRepository. When nothing is loaded,
 * cached prices are shown first, and a failed network refresh sets offline.
 */
package iq.nator.app.prices

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class PricesViewModel(private val repo: PricesRepository) : ViewModel() {

    var prices by mutableStateOf<Prices?>(null)
        private set

    var savedAt by mutableStateOf<Long?>(null)
        private set

    var loading by mutableStateOf(true)
        private set

    var offline by mutableStateOf(false)
        private set

    init { refresh() }

    fun refresh() {
        // This only skips while a refresh is running and prices exist; with prices still null, a
        // repeat call launches another coroutine.
        if (prices != null && loading) return
        loading = true
        viewModelScope.launch {
            if (prices == null) {
                repo.cached()?.let { prices = it.prices; savedAt = it.savedAt }
            }
            when (val result = repo.refresh()) {
                is RefreshResult.Fresh -> {
                    prices = result.prices; savedAt = result.savedAt; offline = false
                }
                is RefreshResult.Failed -> {
                    // If there is no cached entry, prices already shown stay as they are.
                    result.cached?.let { prices = it.prices; savedAt = it.savedAt }
                    offline = true
                }
            }
            // Reached after either outcome, so loading always clears.
            loading = false
        }
    }
}
