// Stand-in for the google_mobile_ads Flutter plug-in's NativeAdFactory: not the real plug-in; just enough for this app's calls.
package wp

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** Builds the view a native ad is shown in, for a factory id Dart names. */
interface NativeAdFactory {
    fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView
}
