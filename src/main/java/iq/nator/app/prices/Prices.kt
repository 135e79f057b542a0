package iq.nator.app.prices

/**
 * The prices document. [usd]/[gold] are null when that section is missing;
 * [stale] marks a document whose prices are not fresh.
 */
data class Prices(
    val fetchedAt: String?,
    val usd: UsdPrices?,
    val gold: GoldPrices?,
    val stale: Boolean,
)
