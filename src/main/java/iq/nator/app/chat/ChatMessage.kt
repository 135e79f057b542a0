/*
 * Transcript turn kinds: user echo text, bot prompt with optional example, and a computed pension
 * result with its input.
 */
package iq.nator.app.chat

import iq.nator.app.engine.PensionInput
import iq.nator.app.engine.PensionResult

/** A single turn in the conversational transcript. */
sealed interface ChatMessage {
    data class User(val text: String) : ChatMessage
    data class Bot(val text: String, val example: String? = null) : ChatMessage
    data class Result(val input: PensionInput, val result: PensionResult) : ChatMessage
}
