package iq.nator.app.prices

/**
 * Raw (unrounded) reference USD prices in dinars per 100 dollars, plus their provenance
 * (source name, source URL and the source's "updated" text).
 *
 * [gap] is the difference between the parallel and the official price:
 *  - POSITIVE gap: the parallel price is above the official one.
 *  - NEGATIVE gap: the official price is above the parallel one (inverted).
 */
data class UsdPrices(
    val per100: Long?,
    val officialPer100: Long?,
    val source: String?,
    val sourceUrl: String?,
    val updatedText: String?,
) {
    /** Parallel premium in IQD/$100 (negative = inverted); null when either price is missing. */
    val gap: Long? get() = if (per100 != null && officialPer100 != null) per100 - officialPer100 else null
}
