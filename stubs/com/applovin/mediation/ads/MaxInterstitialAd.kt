// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk

/** Interstitial; load and show behave as described on FullScreenStandIn. */
class MaxInterstitialAd(adUnitId: String?, sdk: AppLovinSdk?, activity: Activity) {
    private val ad = FullScreenStandIn(adUnitId)

    fun setListener(listener: MaxAdListener?) {
        ad.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        ad.revenueListener = listener
    }

    /** Accepted and ignored. */
    fun setLocalExtraParameter(key: String, value: Any?) {}

    fun loadAd() = ad.load()

    fun showAd(activity: Activity) = ad.show(null)

    fun destroy() = ad.destroy()
}
