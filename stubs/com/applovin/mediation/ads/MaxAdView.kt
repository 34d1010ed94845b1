// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.ads

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.MaxStandIn

/**
 * A banner view. loadAd() answers later (posted): a blank adUnitId fails, any other fills. Once
 * per fill, when the filled view is attached to a window, onAdDisplayed and then (if the fill
 * carries a value) the revenue listener fire (posted). A click on the filled view
 * (performClick) fires onAdClicked (posted). The stand-in never refreshes on its own.
 */
class MaxAdView(
    private val adUnitId: String?,
    sdk: AppLovinSdk?,
    context: Context,
) : FrameLayout(context) {
    private var listener: MaxAdViewAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var ad: MaxAd? = null
    private var destroyed = false

    init {
        setOnClickListener {
            val ad = ad ?: return@setOnClickListener
            MaxStandIn.post { if (!destroyed) listener?.onAdClicked(ad) }
        }
    }

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    /** Accepted and ignored. */
    fun setLocalExtraParameter(key: String, value: Any?) {}

    /** Accepted and ignored. */
    fun setExtraParameter(key: String, value: String?) {}

    /** The stand-in has no refresh timer, so there is nothing to stop. */
    fun stopAutoRefresh() {}

    fun loadAd() {
        MaxStandIn.load(adUnitId, onFill = { ad ->
            if (destroyed) return@load
            this.ad = ad
            listener?.onAdLoaded(ad)
            if (isAttachedToWindow) postImpression()
        }, onFail = { id, error ->
            if (!destroyed) listener?.onAdLoadFailed(id, error)
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postImpression()
    }

    private fun postImpression() {
        val ad = ad ?: return
        if (ad.impressed || destroyed) return
        ad.impressed = true
        MaxStandIn.post { if (!destroyed) listener?.onAdDisplayed(ad) }
        if (ad.fillRevenue != null) {
            MaxStandIn.post { if (!destroyed) revenueListener?.onAdRevenuePaid(ad) }
        }
    }

    fun destroy() {
        destroyed = true
        ad = null
    }
}
