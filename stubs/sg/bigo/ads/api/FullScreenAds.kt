// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

import android.app.Activity
import sg.bigo.ads.postMain

/**
 * Posts the show events in order: opened, impression, rewarded (when [reward]), closed. Each event
 * goes to the listener the ad holds when it runs (none after destroy).
 */
private fun postShowEvents(listener: () -> AdInteractionListener?, reward: Boolean) {
    postMain { listener()?.onAdOpened() }
    postMain { listener()?.onAdImpression() }
    if (reward) postMain { (listener() as? RewardAdInteractionListener)?.onAdRewarded() }
    postMain { listener()?.onAdClosed() }
}

open class InterstitialAd internal constructor(val bid: Bid?) {
    private var listener: AdInteractionListener? = null
    internal open val rewards: Boolean get() = false

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    fun show() {
        postShowEvents({ listener }, rewards)
    }

    /** Drops the listener: no further events are delivered. */
    fun destroy() {
        listener = null
    }
}

/** Fires onAdRewarded (to a RewardAdInteractionListener) between impression and close. */
class RewardVideoAd internal constructor(bid: Bid?) : InterstitialAd(bid) {
    override val rewards: Boolean get() = true
}

class SplashAd internal constructor(val bid: Bid?) {
    private var listener: SplashAdInteractionListener? = null

    fun setAdInteractionListener(listener: SplashAdInteractionListener) {
        this.listener = listener
    }

    fun show(activity: Activity?) {
        postShowEvents({ listener }, false)
    }

    /** Drops the listener: no further events are delivered. */
    fun destroy() {
        listener = null
    }
}
