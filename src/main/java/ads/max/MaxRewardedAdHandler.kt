/*
 * Loads and shows one AppLovin MAX rewarded ad for the activity that AdManager holds. Each SDK
 * event, the reward among them, goes as a map to the matching InstanceAd callback. loadAd gets the
 * MaxRewardedAd, wires the event and revenue listeners, sets a local extra parameter and starts
 * the load. onAdLoaded stores the MaxAd that isReady and getRevenue read. showAd needs that stored
 * ad and an activity, and destroy clears the stored ad and the SDK object.
 */
package ads.max

import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import io.flutter.plugin.common.BinaryMessenger
import logging.AdLogger
import java.util.HashMap

/**
 * Wraps one MaxRewardedAd and reports its events, including the reward, as maps through the
 * InstanceAd callbacks.
 */
class MaxRewardedAdHandler(
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int
) : InstanceAd(binaryMessenger, adId, med, type, index) {
    private var loadedAd: MaxAd? = null
    val tag = "LMaxRewardedAd"
    private var loading = false
    private var rewardedAd: MaxRewardedAd? = null

    override fun loadAd() {
        // The flag is raised before the SDK and activity checks, and nothing here lowers it, so
        // only the first call on an instance can start a load. An early return sends no callback.
        if (loading) {
            return
        }
        loading = true
        if (AppLovinMAX.instance == null) {
            return
        }
        if (AppLovinMAX.instance.sdk == null) {
            return
        }

        val sdk = AppLovinMAX.instance.sdk
        // A rewarded ad is built for an activity, so when AdManager.activity is null nothing is
        // loaded.
        val activity = AdManager.activity ?: return
        val rewardedAd = MaxRewardedAd.getInstance(adId, sdk, activity)
        rewardedAd.setListener(object : MaxRewardedAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                loadedAd = ad
                AdLogger.log("$tag onAdLoad")
                val map: HashMap<String, Any> = HashMap()
                // The revenue comes from the ad just stored, read through getRevenue, and the
                // source falls back to "max" when the SDK names no network.
                map["revenue"] = getRevenue()
                map["adSource"] = ad.networkName ?: "max"
                callbackOnAdLoaded(map)
            }

            override fun onAdLoadFailed(adUnitId: String, loadAdError: MaxError) {
                AdLogger.log("$tag onAdFailedToLoad: " + loadAdError.message)
                val map: HashMap<String, Any> = HashMap()
                map["code"] = loadAdError.code
                map["msg"] = loadAdError.message
                callbackOnAdLoadFailed(map)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdLogger.log("$tag onAdShown.")
                val map: HashMap<String, Any> = HashMap()
                callbackOnAdShow(map)
            }

            override fun onAdHidden(ad: MaxAd) {
                AdLogger.log("$tag adClosed")
                val map: HashMap<String, Any> = HashMap()
                callbackOnAdDismissed(map)
            }

            override fun onAdClicked(ad: MaxAd) {
                val map: HashMap<String, Any> = HashMap()
                callbackOnAdClicked(map)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AdLogger.log("$tag onAdFailedToShowFullScreenContent: " + error.message)
                val map: HashMap<String, Any> = HashMap()
                map["msg"] = error.message
                callbackOnAdShowFailed(map)
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                AdLogger.log("$tag onUserRewarded")
                // The reward is signalled with an empty map; nothing is read from the MaxReward.
                val map: HashMap<String, Any> = HashMap()
                callbackOnRewarded(map)
            }
        })
        rewardedAd.setRevenueListener { ad ->
            AdLogger.log("$tag onPaidEventListener.")
            val map: HashMap<String, Any> = HashMap()
            map["revenue"] = ad.revenue
            callbackOnAdImpression(map)
        }
        rewardedAd.setLocalExtraParameter("pm_network_timeout", 5)
        rewardedAd.loadAd()

        // This reference is stored after the load has started, and showAd and destroy act on it.
        this.rewardedAd = rewardedAd
    }

    override fun destroy() {
        loadedAd = null
        rewardedAd?.destroy()
        rewardedAd = null
    }

    /**
     * This is 0.0 until onAdLoaded runs, and again after destroy.
     */
    fun getRevenue(): Double {
        return loadedAd?.revenue ?: 0.0
    }

    override fun showAd() {
        AdLogger.log("$tag showAd")
        // Without a stored ad, showAd reports code 4, "ad not ready", and never calls the SDK.
        if (!isReady()) {
            val map: HashMap<String, Any> = HashMap()
            map["code"] = 4
            map["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(map)
            return
        }
        // If AdManager.activity is null at this point, nothing is shown and no callback is sent.
        AdManager.activity?.let { rewardedAd?.showAd(it) }
    }

    fun isReady(): Boolean {
        // Readiness depends only on a loaded ad; the rewardedAd reference is not checked.
        return loadedAd != null
    }

}
