/*
 * Wraps one Yandex rewarded ad for a Flutter plugin instance. loadAd requests an ad and stores it;
 * showAd attaches an event listener and displays the ad on AdManager's activity. The SDK's load,
 * display, click, dismissal and reward events are forwarded as maps through the inherited
 * callbackOn methods. The stored ad decides readiness through isAdLoaded, so showAd works only
 * after a successful load and before destroy.
 */
package ads.yandex

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger
import java.util.HashMap

class RewardedAdWrapper(
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int
) : InstanceAd(binaryMessenger, adId, med, type, index) {

    private var tag = "LYandexRewardVideoAd"
    private var loadRequested = false
    private var rewardedAd: RewardedAd? = null

    override fun showAd() {
        AdLogger.log("$tag showAd")

        // Without a stored ad, a show failure with code 4 and Ad2's text for that code is reported
        // instead.
        if (!isAdLoaded()) {
            val parms = HashMap<String, Any>()
            parms["code"] = 4
            parms["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(parms)
            return
        }

        // The listener is set right before showing so the show's own events are caught. show runs
        // only when AdManager.activity is non-null; otherwise nothing is shown and no callback
        // fires.
        rewardedAd?.apply {
            // pre-setAd
            setAdEventListener(object : RewardedAdEventListener {
                override fun onAdClicked() {
                    callbackOnAdClicked(HashMap())
                }

                override fun onAdDismissed() {
                    AdLogger.log("$tag onAdDismissedFullScreenContent.")
                    callbackOnAdDismissed(HashMap())
                    // Nothing of this ad is forwarded after it has closed.
                    setAdEventListener(null)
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
                    parms["rawData"] = data?.rawData ?: ""
                    callbackOnAdImpression(parms)
                }

                override fun onAdShown() {
                    AdLogger.log("$tag onAdShown.")
                    callbackOnAdShow(HashMap())
                }

                // The reward is signalled with an empty map; its amount and type are not
                // forwarded.
                override fun onRewarded(reward: Reward) {
                    callbackOnRewarded(HashMap())
                }
            })
            // Show the ad.
            AdManager.activity?.apply { show(this) }
        }
    }

    override fun loadAd() {
        // Only the first call on a wrapper sends a request; later calls return at once, whether or
        // not that request succeeded.
        if (loadRequested) {
            return
        }

        loadRequested = true

        AdLogger.log("$tag loadAd")

        val rewardedAdLoader = RewardedAdLoader(AdManager.activity ?: return)

        rewardedAdLoader.setAdLoadListener(object : RewardedAdLoadListener {
            // Passes on the SDK's code and description. No ad is stored, so isAdLoaded stays
            // false.
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                AdLogger.log("$tag onAdFailedToLoad: ${adRequestError.description}")
                val parms = HashMap<String, Any>()
                parms["code"] = adRequestError.code
                parms["msg"] = adRequestError.description
                callbackOnAdLoadFailed(parms)
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // Storing the ad here is what lets showAd get past its isAdLoaded check.
                this@RewardedAdWrapper.rewardedAd = rewardedAd
                AdLogger.log("${tag} onAdLoaded.")
                callbackOnAdLoaded(HashMap())
            }
        })

        rewardedAdLoader.loadAd(AdRequestConfiguration.Builder(adId).build())

    }

    fun isAdLoaded(): Boolean {
        return rewardedAd != null
    }

    override fun destroy() {
        // Dropping the reference makes isAdLoaded false, so a later showAd reports a show failure.
        rewardedAd = null
    }


}
