// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenShow
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.loadFullScreen

/** An interstitial; show fires showed, impression (+ paid event), dismissed. */
class InterstitialAd internal constructor(val responseInfo: ResponseInfo, valueMicros: Long?) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var paidListener: OnPaidEventListener? = null
    private val showing = FullScreenShow(valueMicros)

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    /**
     * The activity is ignored and nothing is displayed, unlike AdMob, which shows the ad over it;
     * only the callbacks are posted.
     */
    fun show(activity: Activity) {
        showing.show({ fullScreenContentCallback }, { paidListener }, null)
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            // The context and request are ignored here, unlike AdMob, which sends the request with
            // the load.
            loadFullScreen(adUnitId,
                { info, value -> loadCallback.onAdLoaded(InterstitialAd(info, value)) },
                { error -> loadCallback.onAdFailedToLoad(error) })
        }
    }
}

/** Load answer of an interstitial. */
abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
