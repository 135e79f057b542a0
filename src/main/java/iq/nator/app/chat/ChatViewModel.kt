/*
 * Holds the chat transcript, current question and validation error as Compose state, replaces the
 * WizardFlow on restart and appends turns for each FlowOutcome from submit.
 */
package iq.nator.app.chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel

/**
 * Drives the conversational calculator. The transcript is a flat list of turns; [WizardFlow]
 * decides each step.
 */
class ChatViewModel : ViewModel() {

    val messages: SnapshotStateList<ChatMessage> = mutableStateListOf<ChatMessage>()
    var question by mutableStateOf<Question?>(null)
        private set
    var error by mutableStateOf<String?>(null)
        private set

    /**
     * Replaced rather than reset by restart; summary always reads whichever flow is current.
     */
    private var flow = WizardFlow()

    val summary: String? get() = flow.summary()

    init {
        // Seeds the transcript with the first question so the screen opens with a prompt.
        restart()
    }

    fun restart() {
        flow = WizardFlow()
        messages.clear()
        error = null
        ask(flow.start())
    }

    /** Feeds the user's answer to the flow and records the outcome in the transcript. */
    fun submit(value: String) {
        // Invalid only sets error and leaves the transcript and question unchanged, so the same
        // question stays open; every other outcome clears error and echoes the answer first.
        when (val outcome = flow.answer(value)) {
            is FlowOutcome.Invalid -> error = outcome.message
            is FlowOutcome.Next -> {
                error = null
                messages.add(ChatMessage.User(outcome.echo))
                ask(outcome.question)
            }
            is FlowOutcome.Done -> {
                error = null
                messages.add(ChatMessage.User(outcome.echo))
                // A null question ends input; the transcript keeps the result until restart.
                question = null
                messages.add(ChatMessage.Bot("تفضل، هذا حسابك بالتفصيل:"))
                messages.add(ChatMessage.Result(outcome.input, outcome.result))
            }
            is FlowOutcome.Blocked -> {
                error = null
                messages.add(ChatMessage.User(outcome.echo))
                question = null
                messages.add(ChatMessage.Bot(outcome.message))
            }
        }
    }

    private fun ask(q: Question) {
        question = q
        messages.add(ChatMessage.Bot(q.text, q.example))
    }
}
