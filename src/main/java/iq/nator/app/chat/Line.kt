package iq.nator.app.chat

/** One breakdown line: a title, an amount and an optional explanation. */
data class Line(
    val title: String,
    val amount: Long,
    val explain: String? = null,
    val strong: Boolean = false,
)
