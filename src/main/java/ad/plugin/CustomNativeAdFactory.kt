package ad.plugin

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import wp.NativeAdFactory

/**
 * Native ad factory for the google_mobile_ads plug-in: inflates the built-in AdMob layout and
 * binds the ad's assets into it.
 */
class CustomNativeAdFactory(private val inflater: LayoutInflater) : NativeAdFactory {

    override fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView {
        val adView = inflater.inflate(DefaultLayouts.admob, null) as NativeAdView
        // Asset views are registered before binding, so the ad sees every one of them. Missing
        // text becomes empty.
        adView.findViewById<TextView>(AdViewIds.headline)?.let {
            it.text = nativeAd.headline ?: ""
            adView.setHeadlineView(it)
        }
        adView.findViewById<TextView>(AdViewIds.body)?.let {
            it.text = nativeAd.body ?: ""
            adView.setBodyView(it)
        }
        adView.findViewById<ImageView>(AdViewIds.icon)?.let {
            it.setImageDrawable(nativeAd.icon?.drawable)
            adView.setIconView(it)
        }
        adView.findViewById<MediaView>(AdViewIds.media)?.let {
            it.mediaContent = nativeAd.mediaContent
            adView.setMediaView(it)
        }
        adView.findViewById<Button>(AdViewIds.cta)?.let {
            it.text = nativeAd.callToAction ?: ""
            adView.setCallToActionView(it)
        }
        adView.setNativeAd(nativeAd)
        return adView
    }
}
