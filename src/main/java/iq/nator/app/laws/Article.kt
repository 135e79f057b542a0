package iq.nator.app.laws

/** One article (مادة) of a law with its section heading. */
data class Article(
    val section: String,   // e.g. "الباب الأول — التعريفات"
    val ref: String,       // e.g. "المادة 1"
    val title: String,
    val text: String,
)
