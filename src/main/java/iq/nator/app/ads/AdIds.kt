/*
 * Holds the AdMob ad unit id strings that Ads passes to each load request.
 */
package iq.nator.app.ads

/**
 * AdMob ad unit ids.
 */
object AdIds {
    val banner: String = "ca-app-pub-0000000000000000/0000000001"
    val interstitial: String = "ca-app-pub-0000000000000000/0000000002"
    val rewarded: String = "ca-app-pub-0000000000000000/0000000003"
}
