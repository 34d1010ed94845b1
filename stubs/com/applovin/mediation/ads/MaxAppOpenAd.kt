// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.ads

import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk

/** App open ad; load and show behave as described on FullScreenStandIn. */
class MaxAppOpenAd(adUnitId: String?, sdk: AppLovinSdk?) {
    private val ad = FullScreenStandIn(adUnitId)

    /** True from a fill until it is shown or destroyed. */
    val isReady: Boolean get() = ad.isReady

    fun setListener(listener: MaxAdListener?) {
        ad.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        ad.revenueListener = listener
    }

    fun loadAd() = ad.load()

    fun showAd() = ad.show(null)

    fun destroy() = ad.destroy()
}
