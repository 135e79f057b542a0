/*
 * Possible outcomes of one chat step: the next question, a rejection message, a blocking message,
 * or the final pension input and result.
 */
package iq.nator.app.chat

import iq.nator.app.engine.PensionInput
import iq.nator.app.engine.PensionResult

sealed interface FlowOutcome {
    data class Next(val echo: String, val question: Question) : FlowOutcome
    data class Invalid(val message: String) : FlowOutcome
    data class Blocked(val echo: String, val message: String) : FlowOutcome
    data class Done(val echo: String, val input: PensionInput, val result: PensionResult) : FlowOutcome
}
