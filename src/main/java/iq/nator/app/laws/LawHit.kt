package iq.nator.app.laws

/** A search result pairing an article with its law. */
data class LawHit(
    val law: Law,
    val article: Article,
)
