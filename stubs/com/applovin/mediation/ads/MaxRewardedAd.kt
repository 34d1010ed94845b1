// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk

/**
 * Rewarded ad; load and show behave as described on FullScreenStandIn, with onUserRewarded
 * between the revenue listener and onAdHidden. getInstance returns a new object on every call.
 */
class MaxRewardedAd private constructor(adUnitId: String?) {
    private val ad = FullScreenStandIn(adUnitId)
    private var listener: MaxRewardedAdListener? = null

    fun setListener(listener: MaxRewardedAdListener?) {
        this.listener = listener
        ad.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        ad.revenueListener = listener
    }

    /** Accepted and ignored. */
    fun setLocalExtraParameter(key: String, value: Any?) {}

    fun loadAd() = ad.load()

    fun showAd(activity: Activity) = ad.show { shown -> listener?.onUserRewarded(shown, MaxReward()) }

    fun destroy() = ad.destroy()

    companion object {
        @JvmStatic
        fun getInstance(adUnitId: String?, sdk: AppLovinSdk?, activity: Activity): MaxRewardedAd =
            MaxRewardedAd(adUnitId)
    }
}
