/*
 * Wraps one Yandex interstitial for a caller reached through the InstanceAd callbacks. loadAd
 * sends a single request through InterstitialAdLoader, keeps the returned ad in interstitialAd,
 * and reports either success or the error code and description. showAd needs that ad: without it
 * the show-failed callback gets code 4; otherwise it attaches a listener that turns shown, failed,
 * dismissed, clicked and impression events into callbacks, then shows the ad on
 * AdManager.activity. destroy detaches the listener and drops the ad, after which isAdLoaded is
 * false.
 */
package ads.yandex

import ad.instance.InstanceAd
import logging.AdLogger
import ad.plugin.AdManager
import ads.Ad2
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import io.flutter.plugin.common.BinaryMessenger

/**
 * Android Yandex Interstitial Ad 实现
 */
class YandexInterstitialAd(
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int
) : InstanceAd(
    binaryMessenger,
    adId,
    med,
    type,
    index
) {
    /**
     * Set only in onAdLoaded and cleared in destroy; a non-null value is what isAdLoaded reports.
     */
    private var interstitialAd: InterstitialAd? = null

    /** 打印logcat标识 */
    private var TAG = "LYandexInterstitialAd"

    /** 是否已发起加载请求 */
    private var isAdLoadedRequest = false

    override fun destroy() {
        // The listener is removed before the ad is dropped, so the ad no longer forwards events
        // into this instance.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun loadAd() {
        // prevent multiple requests
        if (isAdLoadedRequest) {
            return
        }
        // Set before the load starts and never cleared in this class, so each instance sends at
        // most one request.
        isAdLoadedRequest = true
        AdLogger.log("$TAG loadAd")

        val activity = AdManager.activity ?: return
        // Built from adId alone, with no extra request options.
        val adRequestConfiguration = AdRequestConfiguration.Builder(adId)
            .build()

        // 创建 InterstitialAdLoader
        val loader = InterstitialAdLoader(activity)
        loader.setAdLoadListener(object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // Stored before the callback, so a caller that reacts to it can already show the
                // ad.
                this@YandexInterstitialAd.interstitialAd = interstitialAd
                AdLogger.log("$TAG onAdLoad")
                val callbackJsonMsg = hashMapOf<String, Any>()
                callbackOnAdLoaded(callbackJsonMsg)
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                AdLogger.log("$TAG onAdFailedToLoad: ${adRequestError.description}")
                val callbackJsonMsg = hashMapOf<String, Any>()
                callbackJsonMsg["code"] = adRequestError.code
                callbackJsonMsg["msg"] = adRequestError.description
                callbackOnAdLoadFailed(callbackJsonMsg)
            }
        })

        loader.loadAd(adRequestConfiguration)
    }

    fun isAdLoaded(): Boolean {
        return interstitialAd != null
    }

    override fun showAd() {
        AdLogger.log("$TAG showAd")
        if (!isAdLoaded()) {
            val callbackJsonMsg = hashMapOf<String, Any>()
            // Reports code 4 together with the text that Ad2.messageFor gives for it.
            callbackJsonMsg["code"] = 4
            callbackJsonMsg["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(callbackJsonMsg)
            return
        }

        // The listener is attached on each show, before show is called, so every event of this
        // display reaches the callbacks.
        interstitialAd?.setAdEventListener(object : InterstitialAdEventListener {
            override fun onAdShown() {
                AdLogger.log("$TAG onAdShown.")
                val callbackJsonMsg = hashMapOf<String, Any>()
                callbackOnAdShow(callbackJsonMsg)
            }

            override fun onAdFailedToShow(adError: AdError) {
                AdLogger.log("$TAG onAdFailedToShowFullScreenContent: ${adError.description}")
                val callbackJsonMsg = hashMapOf<String, Any>()
                // Unlike the not-loaded case, no code is sent here, only the description.
                callbackJsonMsg["msg"] = adError.description
                callbackOnAdShowFailed(callbackJsonMsg)
            }

            override fun onAdDismissed() {
                AdLogger.log("$TAG onAdDismissedFullScreenContent.")
                val callbackJsonMsg = hashMapOf<String, Any>()
                callbackOnAdDismissed(callbackJsonMsg)
            }

            override fun onAdClicked() {
                val callbackJsonMsg = hashMapOf<String, Any>()
                callbackOnAdClicked(callbackJsonMsg)
            }

            override fun onAdImpression(impressionData: ImpressionData?) {
                AdLogger.log("$TAG onAdShowedFullScreenContent.  ${impressionData?.rawData}")
                // rawData is passed through unparsed, or as an empty string when the impression
                // has none.
                val callbackJsonMsg = hashMapOf<String, Any>(
                    "rawData" to (impressionData?.rawData ?: "")
                )
                callbackOnAdImpression(callbackJsonMsg)
            }
        })

        val activity = AdManager.activity
        // With no current activity, nothing is shown and no callback fires.
        activity?.let {
            interstitialAd?.show(it)
        }
    }
}
