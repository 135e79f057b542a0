// Stand-in for the Google Mobile Ads SDK's interstitial ad (play-services-ads is not served): a
// load always succeeds and show() only counts the show.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import java.util.concurrent.atomic.AtomicInteger

class InterstitialAd private constructor() {
    fun show(activity: Activity) {
        shows.incrementAndGet()
    }

    companion object {
        private val shows = AtomicInteger()

        /** How many interstitials have been shown in this class loader; for tests. */
        val shownCount: Int get() = shows.get()

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            callback.onAdLoaded(InterstitialAd())
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
