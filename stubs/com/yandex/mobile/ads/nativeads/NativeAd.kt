// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.nativeads

import android.view.View
import android.widget.TextView
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.postMain

/**
 * Texts come from the ad unit id. Binding fills the views, makes the ad view (and the call to
 * action) fire onAdClicked on click, and posts the impression once per ad.
 */
class NativeAd internal constructor(
    private val adUnitId: String,
    private val impressionData: ImpressionData?
) {
    private var listener: NativeAdEventListener? = null
    private var impressionSent = false

    fun setNativeAdEventListener(listener: NativeAdEventListener?) {
        this.listener = listener
    }

    fun bindNativeAd(binder: NativeAdViewBinder) {
        val title = binder.titleView ?: throw NativeAdException("Title view is missing")
        val body = binder.bodyView ?: throw NativeAdException("Body view is missing")
        val cta = binder.callToActionView ?: throw NativeAdException("Call to action view is missing")
        render(binder.nativeAdView, title, body, cta)
        binder.ageView?.text = "18+"
        binder.domainView?.text = adUnitId
        binder.sponsoredView?.text = "Advertiser $adUnitId"
    }

    /** Called by bindNativeAd. */
    internal fun render(adView: View, title: TextView, body: TextView, callToAction: TextView) {
        title.text = "Ad $adUnitId"
        body.text = "Body of ad $adUnitId"
        callToAction.text = "Open"
        val click = View.OnClickListener { listener?.onAdClicked() }
        adView.setOnClickListener(click)
        callToAction.setOnClickListener(click)
        if (!impressionSent) {
            impressionSent = true
            postMain { listener?.onImpression(impressionData) }
        }
    }
}
