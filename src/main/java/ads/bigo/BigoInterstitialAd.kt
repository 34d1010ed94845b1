/*
 * Wraps a Bigo interstitial for the InstanceAd bridge, reporting load, show and bid outcomes
 * through its callbackOn methods as string-keyed maps. loadAd requests an ad for adId and ignores
 * calls while a request is outstanding. On success it stores the ad and reports its revenue.
 * showAd must come after a successful load, or it reports a show failure with code 4. Revenue
 * always comes from getPrice. No retry or reload is scheduled in this class.
 */
package ads.bigo

import ad.instance.InstanceAd
import ads.Ad2
import io.flutter.plugin.common.BinaryMessenger
import logging.AdLogger
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

class BigoInterstitialAd(
    binaryMessenger: BinaryMessenger, adId: String,
    med: String,
    type: String,
    index: Int,

) : InstanceAd(binaryMessenger, adId, med, type, index) {
    /**
     * Set on load and cleared only by destroy. isReady checks nothing else, so an ad that has been
     * shown still counts as ready until it is destroyed or replaced.
     */
    private var interstitialAd: InterstitialAd?=null
    private var loading = false
    private var tag = "BigoInterstitialAd"
    /**
     * loading is not reset here, so a destroy during a request leaves loadAd blocked until that
     * request calls back.
     */
    override fun destroy() {
        interstitialAd?.destroy()
        interstitialAd=null
    }

    override fun loadAd() {
        if (loading){
            return
        }
        loading = true
        AdLogger.log("$tag loadAd")
        val request = InterstitialAdRequest.Builder()
            .withSlotId(adId)
            .build()
        val interstitialAdLoader = InterstitialAdLoader.Builder()
            .withAdLoadListener(object : AdLoadListener<InterstitialAd> {
                override fun onAdLoaded(ad: InterstitialAd) {
                    loading = false
                    interstitialAd = ad
                    AdLogger.log("$tag onAdLoad")

                    val param = HashMap<String, Any>()
                    // interstitialAd is assigned first because getPrice reads it.
                    param["revenue"] = getPrice()
                    callbackOnAdLoaded(param)
                }
                // A failed load only reports code and message. Nothing retries, so the caller must
                // call loadAd again.
                override fun onError(error: AdError) {
                    loading = false
                    AdLogger.log("$tag onAdFailedToLoad: ${error.message}")

                    val params = HashMap<String, Any>()
                    params["code"] = error.code
                    params["msg"] = error.message
                    callbackOnAdLoadFailed(params)
                }

            }).build()
        interstitialAdLoader.loadAd(request)



    }

    /**
     * Runs the base handling first, then forwards to the stored ad's bid if one exists.
     */
    override fun notifyLoss(price: Double, adId: String?, reason: Int) {
        super.notifyLoss(price, adId, reason)
        AdLogger.log("notifyLoss $price $adId $reason")
        interstitialAd?.bid?.notifyLoss(price,adId,reason)
    }

    override fun notifyWin(price: Double, adId: String?) {
        super.notifyWin(price, adId)
        AdLogger.log("notifyWin $price $adId")
        interstitialAd?.bid?.notifyWin(price,adId)
    }

    override fun showAd() {
        AdLogger.log("$tag showAd")

        // Reports code 4 with the message from Ad2.messageFor instead of showing.
        if (!isReady()){
            val errdesc = HashMap<String,Any>()
            errdesc["code"] = 4
            errdesc["msg"] = Ad2.messageFor(4)
            callbackOnAdShowFailed(errdesc)

            return
        }

        // The listener is set again on every show before display.
        interstitialAd?.setAdInteractionListener(object : AdInteractionListener {
            override fun onAdOpened() {
                AdLogger.log("$tag onAdShown.")
                callbackOnAdShow(HashMap())
            }

            override fun onAdClicked() {
                callbackOnAdClicked(HashMap())
            }

            override fun onAdClosed() {
                AdLogger.log("$tag adClosed")
                callbackOnAdDismissed(HashMap())
            }

            // A display error map carries only msg, with no code.
            override fun onAdError(error: AdError) {
                AdLogger.log("$tag onAdFailedToShowFullScreenContent: ${error.message}")
                val data = HashMap<String,Any>()
                data["msg"] = error.message
                callbackOnAdShowFailed(data)
            }

            override fun onAdImpression() {
                AdLogger.log("$tag onAdShowedFullScreenContent.  ${getPrice()}")
                val data = HashMap<String,Any>()
                data["revenue"] = getPrice()
                callbackOnAdImpression(data)
            }
        })

        interstitialAd?.show()

    }

    // the bid price is per mille
    fun getPrice():Double {
        // For example, a bid of 2.5 gives 0.0025, and no ad or bid gives 0.0.
        return ((interstitialAd?.bid?.price?:0.0)/1000)
    }

    fun isReady():Boolean{
        return interstitialAd!=null
    }
}
