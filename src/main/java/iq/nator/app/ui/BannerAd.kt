package iq.nator.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import iq.nator.app.ads.AdIds

/**
 * AdMob adaptive banner. One AdView is created and loaded per screen width;
 * after a failed load the banner is no longer shown.
 */
@Composable
fun BannerAd(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    var failed by remember { mutableStateOf(false) }
    // Once a load fails the banner leaves composition for good; failed is never reset, so there is
    // no retry.
    if (failed) return
    // Keyed on width so a rotation or resize builds and loads a new AdView sized for that width.
    val adView = remember(screenWidthDp) {
        AdView(context).apply {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp)
            adUnitId = AdIds.banner
            adListener = object : AdListener() {
                // Changing this state recomposes the banner and hides it.
                override fun onAdFailedToLoad(error: LoadAdError) { failed = true }
            }
            // The load starts once when the view is created, not on every recomposition.
            loadAd(AdRequest.Builder().build())
        }
    }
    // The view is destroyed when it is replaced or the banner leaves composition.
    DisposableEffect(adView) { onDispose { adView.destroy() } }
    // Keyed too, as AndroidView's factory runs once: a new width's view replaces the old one.
    key(adView) {
        AndroidView(
            factory = { adView },
            modifier = modifier.fillMaxWidth(),
        )
    }
}
