// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdmobStandIn
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

/**
 * A native ad made from its unit id. Binding it into a NativeAdView fires (posted, once) the
 * AdListener's onAdImpression, then the paid event when the fill carries a value; a click on the
 * bound view fires onAdClicked (posted). After destroy() it fires nothing.
 */
class NativeAd internal constructor(
    adUnitId: String,
    val responseInfo: ResponseInfo?,
    private val valueMicros: Long?,
    private val adListener: AdListener,
) {
    val headline: String? = "Ad $adUnitId"
    val body: String? = "Stand-in native ad for $adUnitId"
    val callToAction: String? = "Open"
    val advertiser: String? = "Advertiser of $adUnitId"
    /** No rating is known, so it is absent. */
    val starRating: Double? = null
    /** A solid colour taken from the unit id. */
    val icon: Image? = Image(ColorDrawable(0xFF000000.toInt() or (adUnitId.hashCode() and 0xFFFFFF)))
    val mediaContent: MediaContent? = MediaContent()

    private var paidListener: OnPaidEventListener? = null
    private var impressed = false
    private var destroyed = false

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun destroy() {
        destroyed = true
    }

    /** Called by NativeAdView when this ad is bound. */
    internal fun recordImpression() {
        if (impressed || destroyed) return
        impressed = true
        AdmobStandIn.mainHandler.post {
            if (destroyed) return@post
            adListener.onAdImpression()
            if (valueMicros != null) paidListener?.onPaidEvent(AdValue(valueMicros))
        }
    }

    /** Called by the bound NativeAdView on a click. */
    internal fun recordClick() {
        AdmobStandIn.mainHandler.post { if (!destroyed) adListener.onAdClicked() }
    }

    /** An image asset. */
    class Image internal constructor(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
