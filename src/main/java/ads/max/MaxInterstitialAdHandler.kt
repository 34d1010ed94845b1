/*
 * Wraps a MAX interstitial for one ad unit and reports its lifecycle to the InstanceAd callbacks
 * as string-keyed maps. loadAd() creates a MaxInterstitialAd on AdManager.activity, attaches a
 * listener and a revenue listener, and starts the request. showAd() shows it only once onAdLoaded
 * has stored a fill; otherwise it reports code 4. destroy() releases the SDK object and the stored
 * fill.
 */
package ads.max

import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger
import java.util.HashMap

class MaxInterstitialAdHandler(
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int
) : InstanceAd(binaryMessenger, adId, med, type, index) {
    /**
     * Set only in onAdLoaded; isReady() and getRevenue() both read it.
     */
    private var loadedAd: MaxAd? = null
    val tag = "LMaxInterstitialAd"
    private var loading = false
    private var interstitialAd: MaxInterstitialAd? = null

    override fun loadAd() {
        if (loading) {
            return
        }
        // Set before the SDK and activity checks below.
        loading = true
        if (AppLovinMAX.instance == null) {
            return
        }
        if (AppLovinMAX.instance.sdk == null) {
            return
        }

        val sdk = AppLovinMAX.instance.sdk
        // Without a current activity, no interstitial is created.
        val activity = AdManager.activity ?: return
        val interstitialAd = MaxInterstitialAd(adId, sdk, activity)
        interstitialAd.setListener(object : MaxAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                loadedAd = ad
                AdLogger.log("$tag onAdLoad")
                val map: HashMap<String, Any> = HashMap()
                // loadedAd was assigned just above, so getRevenue() reports this fill's revenue.
                map["revenue"] = getRevenue()
                // Falls back to "max" when the SDK gives no network name.
                map["adSource"] = ad.networkName ?: "max"
                callbackOnAdLoaded(map)
            }

            override fun onAdLoadFailed(adUnitId: String, loadAdError: MaxError) {
                AdLogger.log("$tag onAdFailedToLoad: " + loadAdError.message)
                val map: HashMap<String, Any> = HashMap()
                // The map carries the SDK error code and message.
                map["code"] = loadAdError.code
                map["msg"] = loadAdError.message
                callbackOnAdLoadFailed(map)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdLogger.log("$tag onAdShown.")
                val map: HashMap<String, Any> = HashMap()
                callbackOnAdShow(map)
            }

            // A closed interstitial is reported through the dismissed callback.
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
        // Each paid impression is reported through the impression callback, carrying that ad's
        // revenue.
        interstitialAd.setRevenueListener { ad ->
            AdLogger.log("$tag onPaidEventListener.")
            val map: HashMap<String, Any> = HashMap()
            map["revenue"] = ad.revenue
            callbackOnAdImpression(map)
        }
        // Sets pm_network_timeout to 5 as a local extra before the request starts.
        interstitialAd.setLocalExtraParameter("pm_network_timeout", 5)
        interstitialAd.loadAd()

        // The field is assigned after loadAd() is called on the new object.
        this.interstitialAd = interstitialAd
    }

    override fun destroy() {
        // With loadedAd cleared, isReady() is false and getRevenue() returns 0.0.
        loadedAd = null
        interstitialAd?.destroy()
        interstitialAd = null
    }

    /**
     * Returns 0.0 before any fill or after destroy().
     */
    fun getRevenue(): Double {
        return loadedAd?.revenue ?: 0.0
    }

    override fun showAd() {
        AdLogger.log("$tag showAd")
        if (!isReady()) {
            val map: HashMap<String, Any> = HashMap()
            map["code"] = 4
            // Reports code 4 with the text that Ad2.messageFor(4) gives for it.
            map["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(map)
            return
        }
        // If there is no current activity, nothing is shown and no callback fires.
        AdManager.activity?.let { interstitialAd?.showAd(it) }
    }

    fun isReady(): Boolean {
        return loadedAd != null
    }

}
