// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.YandexStandIn
import com.yandex.mobile.ads.common.blankUnitError
import com.yandex.mobile.ads.common.postMain

/** A blank ad unit id fails (posted); any other fills with a NativeAd whose texts come from the id. */
class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: NativeAdRequestConfiguration) {
        val unitId = configuration.adUnitId
        postMain {
            if (unitId.isBlank()) {
                listener?.onAdFailedToLoad(blankUnitError(unitId))
            } else {
                listener?.onAdLoaded(NativeAd(unitId, YandexStandIn.takeImpressionData()))
            }
        }
    }
}
