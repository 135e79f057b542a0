/*
 * Outcome of a refresh: fresh prices with save time, or cached fallback.
 */
package iq.nator.app.prices

sealed interface RefreshResult {
    data class Fresh(val prices: Prices, val savedAt: Long) : RefreshResult
    data class Failed(val cached: PricesCache.Entry?) : RefreshResult
}
