/*
 * Wraps one Yandex app-open ad for a Flutter plugin instance. loadAd asks the SDK for an ad and
 * keeps it when it arrives; showAd attaches an event listener and displays the ad on AdManager's
 * activity. SDK load and display events are turned into maps and passed up through the inherited
 * callbackOn methods. The stored ad is the shared state: isAdLoaded reads it, showAd needs it and
 * destroy clears it, so a successful load must come before showAd can do anything.
 */
package ads.yandex

import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger
import java.util.HashMap

class AppOpenAdWrapper(
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int
) : InstanceAd(binaryMessenger, adId, med, type, index) {

    private var tag = "LYandexOpenAd"
    private var loadRequested = false
    private var appOpenAd: AppOpenAd? = null

    override fun showAd() {
        AdLogger.log("$tag showAd")

        // Without a stored ad, a show failure is reported with code 4 and Ad2's text for that
        // code, and nothing else happens.
        if (!isAdLoaded()) {
            val parms = HashMap<String, Any>()
            parms["code"] = 4
            parms["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(parms)
            return
        }

        // The listener is attached just before showing so the show's own events are caught. Inside
        // the inner apply, this is the activity and show resolves to the ad's method; when
        // AdManager.activity is null, nothing is shown and no callback fires.
        appOpenAd?.apply {
            // pre-setAd
            setAdEventListener(object : AppOpenAdEventListener {
                override fun onAdClicked() {
                    callbackOnAdClicked(HashMap())
                }

                override fun onAdDismissed() {
                    AdLogger.log("$tag onAdDismissedFullScreenContent.")
                    callbackOnAdDismissed(HashMap())
                }

                override fun onAdFailedToShow(adError: AdError) {
                    AdLogger.log("$tag onAdFailedToShowFullScreenContent: ${adError.description}")
                    val parms = HashMap<String, Any>()
                    parms["msg"] = adError.description
                    callbackOnAdShowFailed(parms)
                }

                override fun onAdImpression(data: ImpressionData?) {
                    AdLogger.log("$tag onAdShowedFullScreenContent.  " + data?.rawData)
                    val parms = HashMap<String, Any>()
                    // Falls back to an empty string because the map's values are non-null Any.
                    parms["rawData"] = data?.rawData ?: ""
                    callbackOnAdImpression(parms)
                }

                override fun onAdShown() {
                    AdLogger.log("$tag onAdShown.")
                    callbackOnAdShow(HashMap())
                }
            })
            // Show the ad.
            AdManager.activity?.apply { show(this) }
        }
    }

    override fun loadAd() {
        // Only the first call on a wrapper sends a request; later calls return at once, whatever
        // happened to the first.
        if (loadRequested) {
            return
        }

        loadRequested = true

        AdLogger.log("$tag loadAd")

        val appOpenAdLoader = AppOpenAdLoader(AdManager.activity ?: return)

        appOpenAdLoader.setAdLoadListener(object : AppOpenAdLoadListener {
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                AdLogger.log("$tag onAdFailedToLoad: ${adRequestError.description}")
                val parms = HashMap<String, Any>()
                parms["code"] = adRequestError.code
                parms["msg"] = adRequestError.description
                callbackOnAdLoadFailed(parms)
            }

            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                AdLogger.log("${tag} onAdLoaded.")
                // Storing the ad makes isAdLoaded true and lets showAd proceed.
                this@AppOpenAdWrapper.appOpenAd = appOpenAd
                callbackOnAdLoaded(HashMap())
            }
        })

        appOpenAdLoader.loadAd(AdRequestConfiguration.Builder(adId).build())

    }

    fun isAdLoaded(): Boolean {
        return appOpenAd != null
    }

    override fun destroy() {
        // The listener is detached first so no further SDK events reach the callbacks. Clearing
        // the reference then makes showAd report a failure.
        appOpenAd?.apply {
            setAdEventListener(null)
        }

        appOpenAd = null
    }


}
