package iq.nator.app.prices

/**
 * A tiny HTTP GET seam.
 *
 * Returns the status code and the body text.
 */
interface HttpGetter {
    /**
     * The status comes back alongside the body, so callers must check it themselves.
     */
    suspend fun get(url: String): Pair<Int, String>
}
