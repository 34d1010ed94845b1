// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenShow
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.loadFullScreen

/** A rewarded interstitial; show fires showed, impression (+ paid event), reward, dismissed. */
class RewardedInterstitialAd internal constructor(val responseInfo: ResponseInfo, valueMicros: Long?) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var paidListener: OnPaidEventListener? = null
    private val showing = FullScreenShow(valueMicros)

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // The activity goes unused, unlike the SDK, which shows the ad through it.
        showing.show({ fullScreenContentCallback }, { paidListener }) {
            // This RewardItem has no amount or type, unlike the SDK's.
            listener.onUserEarnedReward(RewardItem())
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedInterstitialAdLoadCallback) {
            // context and adRequest are ignored, unlike the SDK's load.
            loadFullScreen(adUnitId,
                { info, value -> loadCallback.onAdLoaded(RewardedInterstitialAd(info, value)) },
                { error -> loadCallback.onAdFailedToLoad(error) })
        }
    }
}

/** Load answer of a rewarded interstitial. */
abstract class RewardedInterstitialAdLoadCallback {
    open fun onAdLoaded(ad: RewardedInterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
