/*
 * Keeps the chat transcript and the quota flags as Compose state and maps each server outcome onto
 * them. A send adds the user's text, sets loading, then in a coroutine gets a device id, calls
 * AskApi.ask and appends a reply or error before clearing loading. A bonus claim follows the same
 * path under bonusBusy and sets remaining from the returned credit. Flags are set only inside this
 * class and read by the UI.
 */
package iq.nator.app.ask

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Holds the conversation + quota state and runs the actions against
 * [AskApi]. The device id is resolved per call through [deviceIdProvider].
 */
class AskViewModel(
    private val deviceIdProvider: suspend () -> String,
    private val api: AskApi = AskApi(),
) : ViewModel() {

    /** Live message list. */
    val messages: SnapshotStateList<AskMsg> = mutableStateListOf<AskMsg>()

    /** null = unknown (no server reply yet), 0 = exhausted, N>0 = remaining. */
    var remaining by mutableStateOf<Int?>(null)
        private set

    /**
     * Set by send before the request and cleared after any result; while true, further sends are
     * dropped rather than queued.
     */
    var loading by mutableStateOf(false)
        private set

    /** Daily cap reached. */
    var limitHit by mutableStateOf(false)
        private set

    /** A request failed and the guided calculator should be offered instead. */
    var offerFallback by mutableStateOf(false)
        private set

    /** Re-entrancy guard for the rewarded bonus flow. */
    var bonusBusy by mutableStateOf(false)
        private set

    /** The account the current session belongs to (null when the ask gate is closed). */
    var sessionUid: String? = null

    /** Clear the in-memory chat transcript and local session flags. */
    fun resetSession() {
        // Leaves loading and bonusBusy alone, so a request already in flight still appends its
        // reply after a reset.
        messages.clear()
        remaining = null
        limitHit = false
        offerFallback = false
    }

    fun send(raw: String) {
        // Trimming first makes whitespace-only input count as empty; the trimmed text is both
        // shown and sent.
        val q = raw.trim()
        if (loading || q.isEmpty()) return

        // The user message is added before the network call so it appears at once.
        messages.add(AskMsg(text = q, fromUser = true))
        loading = true
        offerFallback = false

        viewModelScope.launch {
            // The provider is a suspend function, so the id is fetched inside the coroutine on
            // every send.
            val deviceId = deviceIdProvider()
            when (val r = api.ask(deviceId, q)) {
                is AskResult.Answer -> {
                    messages.add(AskMsg(text = AnswerText.clean(r.text), fromUser = false))
                    // An answer without a count keeps the old value, e.g. remaining 3 stays 3 when
                    // r.remaining is null.
                    r.remaining?.let { remaining = it }
                    limitHit = false
                }
                AskResult.DailyLimit -> {
                    // Forces the count to 0; only a later Answer or bonus result clears limitHit.
                    remaining = 0
                    limitHit = true
                    messages.add(
                        AskMsg(
                            text = AskMessages.DAILY,
                            fromUser = false,
                            isError = true,
                        )
                    )
                }
                AskResult.GlobalLimit ->
                    fail(AskMessages.GLOBAL)
                // Bad input shows an error but does not offer the fallback, unlike the fail
                // branches.
                AskResult.BadInput ->
                    messages.add(
                        AskMsg(
                            text = AskMessages.BAD_INPUT,
                            fromUser = false,
                            isError = true,
                        )
                    )
                AskResult.Network ->
                    fail(AskMessages.NETWORK)
                AskResult.Server ->
                    fail(AskMessages.SERVER)
            }
            // Runs after every branch, re-enabling send.
            loading = false
        }
    }

    private fun fail(text: String) {
        messages.add(AskMsg(text = text, fromUser = false, isError = true))
        offerFallback = true
    }

    /** Asks the server to credit a bonus and reports the outcome in the chat. */
    fun claimBonus() {
        // A tap while a claim is in flight is ignored.
        if (bonusBusy) return
        bonusBusy = true
        viewModelScope.launch {
            val deviceId = deviceIdProvider()
            when (val b = api.bonus(deviceId)) {
                is BonusResult.Granted -> {
                    // Replaces the count with the server credit instead of adding to it.
                    remaining = b.credit
                    limitHit = false
                    messages.add(
                        AskMsg(
                            text = "تمام، انضاف لك رصيد. عندك $remaining أسئلة، تفضل اسأل.",
                            fromUser = false,
                        )
                    )
                }
                is BonusResult.LimitReached -> {
                    remaining = b.credit
                    // limitHit is cleared only when credit is positive; a credit of 0 leaves it as
                    // it was.
                    if (b.credit > 0) limitHit = false
                    messages.add(
                        AskMsg(
                            text = AskMessages.BONUS_LIMIT,
                            fromUser = false,
                            isError = true,
                        )
                    )
                }
                BonusResult.Failed ->
                    messages.add(
                        AskMsg(
                            text = AskMessages.BONUS_FAILED,
                            fromUser = false,
                            isError = true,
                        )
                    )
            }
            bonusBusy = false
        }
    }

    /**
     * Only posts a chat error; no quota or busy flag changes.
     */
    fun adUnavailable() {
        messages.add(
            AskMsg(
                text = AskMessages.AD_UNAVAILABLE,
                fromUser = false,
                isError = true,
            )
        )
    }
}
