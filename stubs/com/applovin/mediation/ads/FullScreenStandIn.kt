// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.MaxStandIn

/**
 * Shared part of the full-screen formats. A load answers later (posted); each fill replaces the
 * one held. A show fires, each posted and in this order: onAdDisplayed, the revenue listener (only
 * when the fill carries a value), the reward (rewarded only), onAdHidden. A fill shows once; a show
 * with no unshown fill fires onAdDisplayFailed (posted) with MaxError(-2, ...). Nothing fires
 * after destroy().
 */
internal class FullScreenStandIn(private val adUnitId: String?) {
    var listener: MaxAdListener? = null
    var revenueListener: MaxAdRevenueListener? = null
    private var ad: MaxAd? = null
    private var lastShown: MaxAd? = null
    private var destroyed = false

    val isReady: Boolean get() = !destroyed && ad != null

    fun load() {
        MaxStandIn.load(adUnitId, onFill = { ad ->
            if (destroyed) return@load
            this.ad = ad
            listener?.onAdLoaded(ad)
        }, onFail = { id, error ->
            if (!destroyed) listener?.onAdLoadFailed(id, error)
        })
    }

    fun show(reward: ((MaxAd) -> Unit)?) {
        if (destroyed) return
        val ad = ad
        if (ad == null) {
            val failed = lastShown ?: MaxAd(adUnitId ?: "", null, null)
            MaxStandIn.post {
                if (!destroyed) listener?.onAdDisplayFailed(failed, MaxError(-2, "No ad is ready to show."))
            }
            return
        }
        this.ad = null
        lastShown = ad
        ad.impressed = true
        MaxStandIn.post { if (!destroyed) listener?.onAdDisplayed(ad) }
        if (ad.fillRevenue != null) {
            MaxStandIn.post { if (!destroyed) revenueListener?.onAdRevenuePaid(ad) }
        }
        if (reward != null) MaxStandIn.post { if (!destroyed) reward(ad) }
        MaxStandIn.post { if (!destroyed) listener?.onAdHidden(ad) }
    }

    fun destroy() {
        destroyed = true
        ad = null
    }
}
