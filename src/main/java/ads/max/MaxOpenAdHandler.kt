/*
 * Loads and shows one AppLovin MAX app open ad and passes each SDK event as a map to the matching
 * InstanceAd callback. loadAd builds the MaxAppOpenAd, attaches the event and revenue listeners
 * and starts the load. onAdLoaded stores the MaxAd, and isReady, getRevenue and showAd read that
 * stored ad. destroy drops both the MaxAd and the SDK object, so a later showAd reports code 4.
 */
package ads.max

import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import ad.instance.InstanceAd
import ads.Ad2
import io.flutter.plugin.common.BinaryMessenger
import logging.AdLogger
import java.util.HashMap

/**
 * Wraps one MaxAppOpenAd and reports its events as maps through the InstanceAd callbacks.
 */
class MaxOpenAdHandler(
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int
) : InstanceAd(binaryMessenger, adId, med, type, index) {
    private var loadedAd: MaxAd? = null
    val tag = "LMaxOpenAd"
    private var loading = false
    private var appOpenAd: MaxAppOpenAd? = null

    override fun loadAd() {
        // The flag is raised before the SDK checks, and nothing in this class lowers it, so only
        // the first loadAd call on an instance can reach the SDK. If AppLovinMAX has no instance
        // or no sdk, the call returns without sending any callback.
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

        // An app open ad takes no activity, so none is needed to load it.
        val sdk = AppLovinMAX.instance.sdk
        val appOpenAd = MaxAppOpenAd(adId, sdk)
        appOpenAd.setListener(object : MaxAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                loadedAd = ad
                AdLogger.log("$tag onAdLoad")
                val map: HashMap<String, Any> = HashMap()
                // The load map carries the revenue of the ad just stored in loadedAd, read through
                // getRevenue, and the network name, which falls back to "max" when the SDK gives
                // none.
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
        })
        // Each paid impression is passed on as an impression map that holds only that ad's
        // revenue.
        appOpenAd.setRevenueListener { ad ->
            AdLogger.log("$tag onPaidEventListener.")
            val map: HashMap<String, Any> = HashMap()
            map["revenue"] = ad.revenue
            callbackOnAdImpression(map)
        }
        appOpenAd.loadAd()

        // The reference is stored only after loadAd has been called on it, so destroy and showAd
        // act on the ad whose listeners were set above.
        this.appOpenAd = appOpenAd
    }

    override fun destroy() {
        loadedAd = null
        appOpenAd?.destroy()
        appOpenAd = null
    }

    /**
     * This is 0.0 before the first fill and again after destroy, because both leave loadedAd null.
     */
    fun getRevenue(): Double {
        return loadedAd?.revenue ?: 0.0
    }

    override fun showAd() {
        AdLogger.log("$tag showAd")
        // When the ad is not ready, showAd sends a show-failed map with code 4 and its text from
        // Ad2.messageFor, "ad not ready", and does not call the SDK.
        if (!isReady()) {
            val map: HashMap<String, Any> = HashMap()
            map["code"] = 4
            map["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(map)
            return
        }
        appOpenAd?.showAd()
    }

    fun isReady(): Boolean {
        // Needs a loaded ad that the SDK still holds unshown, so a second show reports code 4.
        return loadedAd != null && appOpenAd?.isReady == true
    }

}
