// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.postMain

/**
 * show() posts, in order: onAdShown, onAdImpression, onAdDismissed. Each event goes to
 * the listener set at the moment it fires.
 */
class InterstitialAd internal constructor(private val impressionData: ImpressionData?) {
    private var listener: InterstitialAdEventListener? = null

    fun setAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        postMain { listener?.onAdShown() }
        postMain { listener?.onAdImpression(impressionData) }
        postMain { listener?.onAdDismissed() }
    }
}
