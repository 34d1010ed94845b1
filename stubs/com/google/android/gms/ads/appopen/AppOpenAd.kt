// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenShow
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.loadFullScreen

/** An app-open ad; show fires showed, impression (+ paid event), dismissed. */
class AppOpenAd internal constructor(val responseInfo: ResponseInfo, valueMicros: Long?) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var paidListener: OnPaidEventListener? = null
    private val showing = FullScreenShow(valueMicros)

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun show(activity: Activity) {
        showing.show({ fullScreenContentCallback }, { paidListener }, null)
    }

    /** Load answer of an app-open ad. */
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        /** The orientation is accepted and not used. */
        @JvmStatic
        fun load(
            context: Context, adUnitId: String, adRequest: AdRequest, orientation: Int,
            loadCallback: AppOpenAdLoadCallback,
        ) {
            loadFullScreen(adUnitId,
                { info, value -> loadCallback.onAdLoaded(AppOpenAd(info, value)) },
                { error -> loadCallback.onAdFailedToLoad(error) })
        }
    }
}
