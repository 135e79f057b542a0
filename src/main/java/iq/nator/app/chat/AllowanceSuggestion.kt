/*
 * Carries a prefilled allowance value, optional transport and note, and its source label.
 */
package iq.nator.app.chat

data class AllowanceSuggestion(
    val hazard: Long,
    val transport: Long?,
    val note: String?,
    val source: String,
)
