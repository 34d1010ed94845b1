// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.appopenad

import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.YandexStandIn
import com.yandex.mobile.ads.common.blankUnitError
import com.yandex.mobile.ads.common.postMain

/** A blank ad unit id fails (posted); any other fills. */
class AppOpenAdLoader(context: Context) {
    private var listener: AppOpenAdLoadListener? = null

    fun setAdLoadListener(listener: AppOpenAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(adRequestConfiguration: AdRequestConfiguration) {
        val unitId = adRequestConfiguration.adUnitId
        postMain {
            if (unitId.isBlank()) {
                listener?.onAdFailedToLoad(blankUnitError(unitId))
            } else {
                listener?.onAdLoaded(AppOpenAd(YandexStandIn.takeImpressionData()))
            }
        }
    }
}
