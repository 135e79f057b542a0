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
        // loading and bonusBusy are left as they are, so a request already in flight still clears
        // its own flag and appends its reply to the emptied list.
        messages.clear()
        remaining = null
        limitHit = false
        offerFallback = false
    }

    fun send(raw: String) {
        val q = raw.trim()
        // Ignores blank input and any send while a request is pending, so only one ask runs at a
        // time.
        if (loading || q.isEmpty()) return

        // The question is shown before the request starts, and any earlier fallback offer is
        // withdrawn for this new attempt.
        messages.add(AskMsg(text = q, fromUser = true))
        loading = true
        offerFallback = false

        viewModelScope.launch {
            val deviceId = deviceIdProvider()
            when (val r = api.ask(deviceId, q)) {
                is AskResult.Answer -> {
                    messages.add(AskMsg(text = AnswerText.clean(r.text), fromUser = false))
                    // A null count keeps the last known value instead of resetting it to unknown.
                    r.remaining?.let { remaining = it }
                    limitHit = false
                }
                // Running out of the personal quota shows an error but does not offer the
                // calculator; only fail() does that.
                AskResult.DailyLimit -> {
                    remaining = 0
                    limitHit = true
                    messages.add(
                        AskMsg(
                            text = "خلصت أسئلتك المجانية لهذا اليوم.",
                            fromUser = false,
                            isError = true,
                        )
                    )
                }
                AskResult.GlobalLimit ->
                    fail("الأسئلة الحرة وصلت لحدها اليومي عند الجميع. ارجع باجر، أو استعمل الحاسبة الموجّهة هسه.")
                // Input that is too short is reported, but no fallback is offered.
                AskResult.BadInput ->
                    messages.add(
                        AskMsg(
                            text = "اكتب سؤالك بوضوح أكثر (3 أحرف على الأقل).",
                            fromUser = false,
                            isError = true,
                        )
                    )
                AskResult.Network ->
                    fail("ما كدرت أوصل للخادم. تأكد من الإنترنت وجرّب مرة ثانية، أو كمّل بالحاسبة الموجّهة وتشتغل بدون نت.")
                AskResult.Server ->
                    fail("الخادم مشغول هسه وما جاوب. جرّب بعد شوية، أو كمّل بالحاسبة الموجّهة.")
            }
            loading = false
        }
    }

    /**
     * Used for failures where the guided calculator is the alternative.
     */
    private fun fail(text: String) {
        messages.add(AskMsg(text = text, fromUser = false, isError = true))
        offerFallback = true
    }

    /** Asks the server to credit a bonus and reports the outcome in the chat. */
    fun claimBonus() {
        if (bonusBusy) return
        bonusBusy = true
        viewModelScope.launch {
            val deviceId = deviceIdProvider()
            when (val b = api.bonus(deviceId)) {
                is BonusResult.Granted -> {
                    // Set before the message is built, so the text shows the new count.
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
                    // A zero credit leaves limitHit unchanged, since no questions were gained.
                    if (b.credit > 0) limitHit = false
                    messages.add(
                        AskMsg(
                            text = "وصلت للحد الأقصى من مكافآت اليوم. ارجع باجر.",
                            fromUser = false,
                            isError = true,
                        )
                    )
                }
                BonusResult.Failed ->
                    messages.add(
                        AskMsg(
                            text = "ما كدرت أضيف الرصيد. جرّب مرة ثانية.",
                            fromUser = false,
                            isError = true,
                        )
                    )
            }
            bonusBusy = false
        }
    }

    /**
     * Only posts a notice; quota and flags stay unchanged.
     */
    fun adUnavailable() {
        messages.add(
            AskMsg(
                text = "الإعلان مو جاهز هسه. جرّب بعد لحظات.",
                fromUser = false,
                isError = true,
            )
        )
    }
}
