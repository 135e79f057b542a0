package iq.nator.app.chat

/** A question the chat asks, with optional answer chips. */
data class Question(
    val step: Step,
    val text: String,
    val example: String,
    val chips: List<Chip> = emptyList(),
    /** Non-null => free-typed numeric answer. */
    val numeric: NumericSpec? = null,
)
