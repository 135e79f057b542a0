package iq.nator.app.laws

/** A law with its articles. */
data class Law(
    val id: String,
    val title: String,
    val number: String,
    val summary: String,
    val articles: List<Article>,
) {
    /** Articles grouped by section, in order of first appearance. */
    val sections: List<Pair<String, List<Article>>>
        get() = articles.groupBy { it.section }.toList()
}
