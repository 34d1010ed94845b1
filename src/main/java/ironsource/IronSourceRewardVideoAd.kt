/*
 * Adapts IronSource's rewarded-video unit to InstanceAd in the manual-load style. loadAd installs
 * a LevelPlayRewardedVideoManualListener, replacing the empty one that IronSourceInitializer sets,
 * and calls loadRewardedVideo. Each SDK event becomes one callbackOn… call carrying a HashMap.
 * onAdReady fills adInfo, which gates showAd. A show adds this object as an impression listener,
 * which is dropped on the first rewarded_video impression or 20 seconds after destroy. The reward
 * is signalled by onAdRewarded, separately from the close event.
 */
package ironsource

import ad.instance.InstanceAd
import ads.Ad2
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener
import logging.AdLogger
import ad.plugin.AdManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.flutter.plugin.common.BinaryMessenger
import java.util.HashMap

class IronSourceRewardVideoAd(binaryMessenger: BinaryMessenger, adId: String, med: String, type: String, index: Int) :
    InstanceAd(
        binaryMessenger, adId, med, type, index
    ), ImpressionDataListener {
    /**
     * Last AdInfo from onAdReady. It is never cleared in this class, so after one successful load
     * hasAdInfo stays true for later showAd calls.
     */
    var adInfo: AdInfo? = null
    val adRevenue: Double get() = adInfo?.revenue ?: 0.0
    val hasAdInfo: Boolean get() = adInfo != null
    /**
     * Guards against calling removeImpressionDataListener twice when both the impression and the
     * delayed destroy job reach it.
     */
    private var impressionListenerRemoved = false
    private var listenerRegistered = false

    override fun loadAd() {
        // Only the first loadAd on an instance registers the listener and starts a load, and later
        // calls return without loading.
        if (listenerRegistered) return
        listenerRegistered = true
        IronSource.setLevelPlayRewardedVideoManualListener(object :
            LevelPlayRewardedVideoManualListener {
            override fun onAdShowFailed(ironSourceError: IronSourceError?, adInfo: AdInfo?) {
                AdLogger.log(
                    "${logTag} onAdFailedToShowFullScreenContent: ${ironSourceError?.errorMessage}"
                )
                val params = HashMap<String, Any>()
                params["msg"] = ironSourceError?.errorMessage ?: "error"
                // Show failures send only the message, with no code key, unlike load failures.
                callbackOnAdShowFailed(params)
            }

            override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
                val params = HashMap<String, Any>()
                callbackOnAdClicked(params)
            }

            override fun onAdOpened(adInfo: AdInfo?) {
                AdLogger.log(
                    "${logTag} onAdShown."
                )
                val params = HashMap<String, Any>()
                callbackOnAdShow(params)
            }

            override fun onAdReady(adInfo: AdInfo?) {
                // The qualified this targets the outer ad, because inside the anonymous listener a
                // plain adInfo names the parameter.
                this@IronSourceRewardVideoAd.adInfo = adInfo
                AdLogger.log(
                    "${logTag} onAdLoad $adInfo"
                )
                val params = HashMap<String, Any>()
                // adRevenue reads the field just assigned, so the payload revenue is 0.0 when the
                // SDK delivers a null AdInfo.
                params["revenue"] = adRevenue
                params["adSource"] = adInfo?.adNetwork ?: ""
                callbackOnAdLoaded(params)
            }

            override fun onAdClosed(adInfo: AdInfo?) {
                AdLogger.log(
                    "${logTag} adClosed"
                )
                val params = HashMap<String, Any>()
                callbackOnAdDismissed(params)
            }

            // Fires independently of onAdClosed. Callers get the reward signal with an empty
            // payload, and the placement is only logged.
            override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
                AdLogger.log(
                    "${logTag} onAdRewarded: ${placement} ${adInfo}"
                )
                val params = HashMap<String, Any>()
                callbackOnRewarded(params)
            }

            override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
                AdLogger.log(
                    "${logTag} onAdFailedToLoad: ${ironSourceError?.errorCode}${ironSourceError?.errorMessage}"
                )
                val params = HashMap<String, Any>()
                // Null error details fall back to -1 and "error" so the non-null map accepts them.
                params["code"] = ironSourceError?.errorCode ?: -1
                params["msg"] = ironSourceError?.errorMessage ?: "error"
                callbackOnAdLoadFailed(params)
            }
        })
        IronSource.loadRewardedVideo()
    }

    override fun showAd() {
        AdLogger.log(
            "${logTag} showAd"
        )
        // Without a stored AdInfo the show fails at once with code 4 and Ad2.messageFor(4), and no
        // impression listener is added.
        if (!hasAdInfo) {
            val params = HashMap<String, Any>()
            params["code"] = 4
            params["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(params)
            return
        }
        // Added before showRewardedVideo so the impression callback for this show can be received.
        IronSource.addImpressionDataListener(this)
        // If AdManager.activity is null, the show is skipped with no callback, yet the impression
        // listener stays registered until destroy's delayed removal.
        AdManager.activity?.let {
            IronSource.showRewardedVideo(it, adId)
            AdLogger.log(
                "${logTag} show!!"
            )
        }
    }

    private fun removeImpressionListener() {
        if (impressionListenerRemoved) {
            return
        }
        impressionListenerRemoved = true
        IronSource.removeImpressionDataListener(this)
    }

    override fun destroy() {
        // Remove the impression listener only after a 20 second delay
        AdManager.scope.launch {
            // 20000 ms is 20 s, and as a coroutine delay it suspends rather than blocking the
            // thread.
            delay(20000)
            removeImpressionListener()
        }
    }

    private var logTag = "IronSourceRewardVideoAd"
    /**
     * Called after an ad has been shown; reports the impression revenue when it belongs to a rewarded video.
     */
    override fun onImpressionSuccess(data: ImpressionData?) {
        AdLogger.log("$logTag onAdShowedFullScreenContent.  $data")
        // Only impressions tagged rewarded_video are reported, and any other impression this
        // listener sees is logged and otherwise ignored.
        if (data?.adUnit == "rewarded_video") {
            val params = HashMap<String, Any>()
            params["revenue"] = data?.revenue ?: 0.0
            callbackOnAdImpression(params)
            // 当前类的回调监听释放
            removeImpressionListener()
        }
    }
}
