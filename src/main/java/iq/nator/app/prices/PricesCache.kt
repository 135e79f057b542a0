package iq.nator.app.prices

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/**
 * Persists the last prices document. The raw JSON is stored verbatim and re-parsed
 * on read with [PricesParser].
 */
class PricesCache(private val store: DataStore<Preferences>) {

    constructor(context: Context) : this(context.pricesStore)

    /** The cached document and its save time, or null when nothing is saved. */
    data class Entry(val prices: Prices, val savedAt: Long)

    suspend fun load(): Entry? {
        val p = store.data.first()
        val raw = p[RAW] ?: return null
        val prices = PricesParser.parse(raw) ?: return null   // a corrupt/old cache is treated as empty
        // A missing save time reads as 0, so the entry looks as old as possible.
        val savedAt = p[SAVED_AT] ?: 0L
        return Entry(prices, savedAt)
    }

    /**
     * Both keys change in one atomic edit, so the raw text and its save time stay paired.
     */
    suspend fun save(raw: String, at: Long) {
        store.edit {
            it[RAW] = raw
            it[SAVED_AT] = at
        }
    }
}
