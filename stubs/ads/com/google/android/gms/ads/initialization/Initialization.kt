// Stand-in for the Google Mobile Ads SDK initialization types (play-services-ads is not served).
package com.google.android.gms.ads.initialization

interface InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
