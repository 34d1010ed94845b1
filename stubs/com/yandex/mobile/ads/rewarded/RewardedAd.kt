// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.rewarded

import android.app.Activity
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.postMain

/**
 * show() posts, in order: onAdShown, onAdImpression, onRewarded, onAdDismissed. Each event goes to
 * the listener set at the moment it fires.
 */
class RewardedAd internal constructor(private val impressionData: ImpressionData?) {
    private var listener: RewardedAdEventListener? = null

    fun setAdEventListener(listener: RewardedAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        postMain { listener?.onAdShown() }
        postMain { listener?.onAdImpression(impressionData) }
        postMain { listener?.onRewarded(Reward()) }
        postMain { listener?.onAdDismissed() }
    }
}
