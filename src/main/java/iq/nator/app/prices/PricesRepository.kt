/*
 * Fetches the prices URL and stores the raw body through PricesCache only when it parses. It
 * reports either fresh prices or the last cached entry.
 */
package iq.nator.app.prices

import java.io.IOException

class PricesRepository(
    private val cache: PricesCache,
    private val http: HttpGetter = UrlGetter,
    private val url: String = System.getProperty("nator.pricesUrl") ?: PRICES_URL,
    private val now: () -> Long = System::currentTimeMillis,
) {
    suspend fun cached(): PricesCache.Entry? = cache.load()

    /** Fresh strictly over the cache; a failure or unparseable payload never clobbers a prior good cache. */
    suspend fun refresh(): RefreshResult {
        val (status, body) = try {
            http.get(url)
        } catch (e: IOException) {
            // Only IOException is caught here.
            return RefreshResult.Failed(cache.load())
        }
        val prices = (if (status in 200..299) PricesParser.parse(body) else null)
            ?: return RefreshResult.Failed(cache.load())
        val t = now()
        // The stored body and the returned Fresh share timestamp t.
        cache.save(body, t)
        return RefreshResult.Fresh(prices, t)
    }
}
