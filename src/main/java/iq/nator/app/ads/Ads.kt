/*
 * Keeps at most one loaded interstitial and one loaded rewarded ad in process-wide state, filled
 * by load callbacks that init starts after the Mobile Ads SDK finishes initializing. Each show
 * removes its ad from the slot before showing it. Rewarded ads are reloaded after dismissal or a
 * failed show. The single shared policy lets at most one interstitial through for the life of the
 * process.
 */
package iq.nator.app.ads

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * AdMob interstitial and rewarded ads.
 */
object Ads {
    private var interstitial: InterstitialAd? = null
    private var rewarded: RewardedAd? = null
    /**
     * Guards init so SDK setup and the first loads happen once per process.
     */
    private var started = false
    private val policy = InterstitialPolicy()

    /** Observable state: whether a rewarded ad is loaded and ready to show. */
    var rewardedReady by mutableStateOf(false)
        private set

    /**
     * Initializes the Mobile Ads SDK, then loads the first ads.
     * Safe to call repeatedly.
     */
    fun init(context: Context) {
        if (started) return
        started = true
        // The application context is used so the pending callbacks hold no reference to the
        // caller's Activity.
        val appCtx = context.applicationContext
        MobileAds.initialize(appCtx) {
            loadInterstitial(appCtx)
            loadRewarded(appCtx)
        }
    }

    private fun loadInterstitial(ctx: Context) {
        InterstitialAd.load(
            ctx, AdIds.interstitial, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) { interstitial = ad }
                override fun onAdFailedToLoad(e: LoadAdError) { interstitial = null }
            },
        )
    }

    private fun loadRewarded(ctx: Context) {
        RewardedAd.load(
            ctx, AdIds.rewarded, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) { rewarded = ad; rewardedReady = true }
                override fun onAdFailedToLoad(e: LoadAdError) { rewarded = null; rewardedReady = false }
            },
        )
    }

    /**
     * Shows the loaded interstitial after a result, if [InterstitialPolicy] allows it.
     */
    fun showInterstitialAfterResult(activity: Activity) {
        val ad = interstitial ?: return
        // Checked after the null test, so a call with no loaded ad never uses up the one allowed
        // show.
        if (!policy.consume(resultCardVisible = true)) return
        // Clearing the slot first means a loaded interstitial is shown at most once.
        interstitial = null
        ad.show(activity)
    }

    /**
     * Show the rewarded ad, run [onReward] when the earn event
     * fires. If not ready, load another and run [onUnavailable].
     */
    fun showRewarded(activity: Activity, onReward: () -> Unit, onUnavailable: () -> Unit) {
        val ad = rewarded
        // With no ad, a load starts for a later call and the caller is told at once; rewardedReady
        // turns true only if that load succeeds.
        if (ad == null) {
            loadRewarded(activity.applicationContext)
            onUnavailable()
            return
        }
        // Cleared before showing, so a second call during display takes the unavailable path.
        rewarded = null
        rewardedReady = false
        // Reloading on both dismissal and failed show refills the slot whether or not the ad was
        // seen.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                loadRewarded(activity.applicationContext)
            }
            override fun onAdFailedToShowFullScreenContent(e: AdError) {
                loadRewarded(activity.applicationContext)
            }
        }
        // onReward runs only when the SDK reports the reward earned, not on dismissal.
        ad.show(activity) { _: RewardItem -> onReward() }
    }
}
