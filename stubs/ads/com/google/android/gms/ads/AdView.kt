// Stand-in for the Google Mobile Ads SDK's banner view and sizes (play-services-ads is not served):
// a plain grey box with the word "إعلان", as tall as its ad size, whose loads always succeed.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt

class AdSize internal constructor(internal val width: Int, internal val height: Int) {
    companion object {
        /** A full-width banner, 50dp tall. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize = AdSize(width, 50)
    }
}

class AdView(context: Context) : TextView(context) {
    var adSize: AdSize? = null
        set(value) {
            field = value
            requestLayout()
        }
    var adUnitId: String = ""
    var adListener: AdListener? = null

    init {
        text = "إعلان"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.DKGRAY)
    }

    fun loadAd(request: AdRequest) {
        adListener?.onAdLoaded()
    }

    /** Drops the listener: a destroyed view reports nothing more. */
    fun destroy() {
        adListener = null
    }

    /** Zero height until an ad size is set. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dp = adSize?.height ?: 0
        val px = (dp * resources.displayMetrics.density).roundToInt()
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY))
    }
}
