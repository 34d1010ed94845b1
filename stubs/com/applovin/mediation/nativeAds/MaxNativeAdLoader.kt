// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.MaxStandIn

/**
 * Loads native ads. Every loadAd() answers later (posted) to the listener set last: a blank
 * adUnitId fails, any other fills (onNativeAdLoaded with a null view). render(view, ad) fills the
 * view's bound title ("Ad <unitId>"), body ("Body of ad <unitId>"), call to action ("Open") and
 * icon (a plain grey drawable), fires the revenue listener (posted, once per fill, only when the
 * fill carries a value), and sets a click listener on the view and its call-to-action view that
 * fires onNativeAdClicked (posted). A destroyed ad renders and clicks nothing.
 */
class MaxNativeAdLoader(
    private val adUnitId: String?,
    sdk: AppLovinSdk?,
    context: Context,
) {
    private var listener: MaxNativeAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun loadAd() {
        MaxStandIn.load(adUnitId, onFill = { ad ->
            listener?.onNativeAdLoaded(null, ad)
        }, onFail = { id, error ->
            listener?.onNativeAdLoadFailed(id, error)
        })
    }

    fun render(view: MaxNativeAdView?, ad: MaxAd?) {
        if (view == null || ad == null || ad.destroyed) return
        view.titleTextView?.text = "Ad ${ad.adUnitId}"
        view.bodyTextView?.text = "Body of ad ${ad.adUnitId}"
        view.callToActionButton?.text = "Open"
        view.iconImageView?.setImageDrawable(ColorDrawable(Color.GRAY))

        val click = View.OnClickListener {
            MaxStandIn.post { if (!ad.destroyed) listener?.onNativeAdClicked(ad) }
        }
        view.setOnClickListener(click)
        view.callToActionButton?.setOnClickListener(click)

        if (!ad.impressed) {
            ad.impressed = true
            if (ad.fillRevenue != null) {
                MaxStandIn.post { revenueListener?.onAdRevenuePaid(ad) }
            }
        }
    }

    fun destroy(ad: MaxAd?) {
        ad?.destroyed = true
    }
}
