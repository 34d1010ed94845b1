// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The view a native ad is bound into; inflatable from XML. Binding (setNativeAd / nativeAd = ad)
 * records the ad's impression and makes a click on this view (or on the call-to-action view)
 * record a click.
 */
class NativeAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var boundAd: NativeAd? = null

    var nativeAd: NativeAd?
        get() = boundAd
        @JvmName("assignNativeAd")
        set(value) = setNativeAd(value)

    fun setNativeAd(ad: NativeAd?) {
        boundAd = ad
        val clicks = if (ad == null) null else OnClickListener { ad.recordClick() }
        setOnClickListener(clicks)
        callToActionView?.setOnClickListener(clicks)
        ad?.recordImpression()
    }

    var headlineView: View? = null
        private set
    var bodyView: View? = null
        private set
    var iconView: View? = null
        private set
    var mediaView: MediaView? = null
        private set
    var callToActionView: View? = null
        private set
    /** Never set by this app, so always null. */
    val starRatingView: View? = null
    /** Never set by this app, so always null. */
    val advertiserView: View? = null

    fun setHeadlineView(view: View?) { headlineView = view }
    fun setBodyView(view: View?) { bodyView = view }
    fun setIconView(view: View?) { iconView = view }
    fun setMediaView(view: MediaView?) { mediaView = view }
    fun setCallToActionView(view: View?) { callToActionView = view }
}
