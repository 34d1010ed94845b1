// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.nativeads

import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

class NativeAdViewBinder private constructor(builder: Builder) {
    internal val nativeAdView: NativeAdView = builder.nativeAdView
    internal val ageView = builder.ageView
    internal val bodyView = builder.bodyView
    internal val callToActionView = builder.callToActionView
    internal val domainView = builder.domainView
    internal val sponsoredView = builder.sponsoredView
    internal val titleView = builder.titleView

    class Builder(internal val nativeAdView: NativeAdView) {
        internal var ageView: TextView? = null
        internal var bodyView: TextView? = null
        internal var callToActionView: Button? = null
        internal var domainView: TextView? = null
        internal var sponsoredView: TextView? = null
        internal var titleView: TextView? = null

        fun setAgeView(view: TextView?) = apply { ageView = view }
        fun setBodyView(view: TextView?) = apply { bodyView = view }
        fun setCallToActionView(view: Button?) = apply { callToActionView = view }
        fun setDomainView(view: TextView?) = apply { domainView = view }
        /**
         * These setters ignore their view in this stub, so favicon, feedback, icon, media, price,
         * rating, review count and warning are never bound, unlike the Yandex SDK, which keeps
         * each view for binding.
         */
        fun setFaviconView(view: ImageView?) = apply { }
        fun setFeedbackView(view: ImageView?) = apply { }
        fun setIconView(view: ImageView?) = apply { }
        fun setMediaView(view: MediaView?) = apply { }
        fun setPriceView(view: TextView?) = apply { }
        fun setRatingView(view: RatingBar?) = apply { }
        fun setReviewCountView(view: TextView?) = apply { }
        fun setSponsoredView(view: TextView?) = apply { sponsoredView = view }
        fun setTitleView(view: TextView?) = apply { titleView = view }
        fun setWarningView(view: TextView?) = apply { }

        fun build(): NativeAdViewBinder = NativeAdViewBinder(this)
    }
}
