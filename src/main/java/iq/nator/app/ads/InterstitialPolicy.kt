package iq.nator.app.ads

/**
 * Allows a single interstitial, and only while the result card is visible.
 */
class InterstitialPolicy {
    /**
     * Ads holds one instance, so at most one interstitial is shown per process.
     */
    private var shown = false

    /** [resultCardVisible] MUST be true: it gates every show. */
    fun consume(resultCardVisible: Boolean): Boolean {
        // A hidden result card returns false without spending the single allowed show.
        if (!resultCardVisible || shown) return false
        shown = true
        return true
    }
}
