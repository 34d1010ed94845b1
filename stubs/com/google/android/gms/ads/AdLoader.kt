// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * Loads native ads. A load answers later (posted): a blank unit id calls the AdListener's
 * onAdFailedToLoad; any other id gives the forNativeAd listener a NativeAd made from the unit id,
 * then calls the AdListener's onAdLoaded.
 */
class AdLoader private constructor(
    private val adUnitId: String,
    private val nativeAdListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener,
) {
    fun loadAd(adRequest: AdRequest) {
        AdmobStandIn.mainHandler.post {
            if (adUnitId.isBlank()) {
                adListener.onAdFailedToLoad(AdmobStandIn.invalidUnitIdError())
                return@post
            }
            val valueMicros = AdmobStandIn.takeFillValue()
            val ad = NativeAd(adUnitId, AdmobStandIn.newResponseInfo(valueMicros), valueMicros, adListener)
            nativeAdListener?.onNativeAdLoaded(ad)
            adListener.onAdLoaded()
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener = AdListener()

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder {
            nativeAdListener = listener
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        /** The options are accepted and not used. */
        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(adUnitId, nativeAdListener, adListener)
    }
}
