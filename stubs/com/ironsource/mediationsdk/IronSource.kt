// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): not the real SDK; just enough for this app's calls.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.logger.LogListener
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

/**
 * Process-wide SDK. Every answer is posted to the main thread; events go to the listener that is
 * set when they run.
 */
object IronSource {
    private var initialized = false
    private var interstitialListener: LevelPlayInterstitialListener? = null
    private var rewardedListener: LevelPlayRewardedVideoManualListener? = null
    private val impressionListeners = LinkedHashSet<ImpressionDataListener>()
    private var loadedInterstitial: AdInfo? = null
    private var loadedRewarded: AdInfo? = null

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** Completes later on the main thread; only a non-blank app key makes later loads fill. */
    @JvmStatic
    fun init(context: Context, appKey: String?, listener: InitializationListener) {
        post {
            if (!appKey.isNullOrBlank()) initialized = true
            listener.onInitializationComplete()
        }
    }

    /** Accepted and not kept. */
    @JvmStatic
    fun setMetaData(key: String, value: String) {
    }

    /** Accepted and not kept: the stand-in logs nothing. */
    @JvmStatic
    fun setLogListener(listener: LogListener) {
    }

    @JvmStatic
    fun setLevelPlayInterstitialListener(listener: LevelPlayInterstitialListener) {
        interstitialListener = listener
    }

    @JvmStatic
    fun setLevelPlayRewardedVideoManualListener(listener: LevelPlayRewardedVideoManualListener) {
        rewardedListener = listener
    }

    /** Adding the same listener twice keeps one registration. */
    @JvmStatic
    fun addImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners.add(listener)
    }

    @JvmStatic
    fun removeImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners.remove(listener)
    }

    @JvmStatic
    fun loadInterstitial() {
        post {
            if (!initialized) {
                interstitialListener?.onAdLoadFailed(notInitialized())
            } else {
                val info = fill()
                loadedInterstitial = info
                interstitialListener?.onAdReady(info)
            }
        }
    }

    @JvmStatic
    fun loadRewardedVideo() {
        post {
            if (!initialized) {
                rewardedListener?.onAdLoadFailed(notInitialized())
            } else {
                val info = fill()
                loadedRewarded = info
                rewardedListener?.onAdReady(info)
            }
        }
    }

    /** Shows the loaded interstitial (and uses it up): opened, show succeeded, impression data, closed. */
    @JvmStatic
    fun showInterstitial(activity: Activity, placementName: String?) {
        val info = loadedInterstitial
        val error = showError(info, placementName)
        if (info == null || error != null) {
            post { interstitialListener?.onAdShowFailed(error, null) }
            return
        }
        loadedInterstitial = null
        post { interstitialListener?.onAdOpened(info) }
        post { interstitialListener?.onAdShowSucceeded(info) }
        post { reportImpression(ImpressionData("interstitial", info.revenue)) }
        post { interstitialListener?.onAdClosed(info) }
    }

    /** Shows the loaded rewarded video (and uses it up): opened, impression data, rewarded, closed. */
    @JvmStatic
    fun showRewardedVideo(activity: Activity, placementName: String?) {
        val info = loadedRewarded
        val error = showError(info, placementName)
        if (info == null || error != null) {
            post { rewardedListener?.onAdShowFailed(error, null) }
            return
        }
        loadedRewarded = null
        post { rewardedListener?.onAdOpened(info) }
        post { reportImpression(ImpressionData("rewarded_video", info.revenue)) }
        post { rewardedListener?.onAdRewarded(Placement(placementName!!), info) }
        post { rewardedListener?.onAdClosed(info) }
    }

    private fun notInitialized() = IronSourceError(1, "IronSource is not initialized with an app key")

    private fun showError(info: AdInfo?, placementName: String?): IronSourceError? = when {
        info == null -> IronSourceError(2, "No ad loaded to show")
        placementName.isNullOrBlank() -> IronSourceError(3, "Placement name is blank")
        else -> null
    }

    private fun fill(): AdInfo {
        val revenue = IronSourceStandIn.nextFillRevenue
        IronSourceStandIn.nextFillRevenue = null
        return AdInfo("ironsource", revenue)
    }

    /** A copy is walked, since listeners may remove themselves while being told. */
    private fun reportImpression(data: ImpressionData) {
        impressionListeners.toList().forEach { it.onImpressionSuccess(data) }
    }

    internal fun resetState() {
        initialized = false
        interstitialListener = null
        rewardedListener = null
        impressionListeners.clear()
        loadedInterstitial = null
        loadedRewarded = null
    }
}
