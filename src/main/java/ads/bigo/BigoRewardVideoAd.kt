/*
 * Loads and shows a Bigo rewarded video for an InstanceAd slot and maps each SDK event to a
 * base-class callback, including callbackOnRewarded when the reward is granted. Each loadAd
 * creates its own loader and stores the result in rewardVideoAd, which the show, revenue and
 * bid-notification methods read. showAd needs that ad and installs the interaction listener right
 * before show().
 */
package ads.bigo

import ad.instance.InstanceAd
import ads.Ad2
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

class BigoRewardVideoAd (
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int)
    : InstanceAd(binaryMessenger, adId, med, type, index) {

    /**
     * Typed as InterstitialAd but assigned the RewardVideoAd from the loader, so RewardVideoAd
     * must be a subtype of it.
     */
    var rewardVideoAd: InterstitialAd? = null
    var loading = false // Indicate whether the ad being loaded.

    var logTag = "LBigoRewardVideoAd"

    /**
     * Ignores calls while a request is pending. Both callbacks clear loading, so after an error
     * the next call starts a new request.
     */
    override fun loadAd() {
        if (this.loading) {
            return
        }
        this.loading = true

        val request = RewardVideoAdRequest.Builder().withSlotId(adId).build()

        val loader = RewardVideoAdLoader.Builder().withAdLoadListener(object: AdLoadListener<RewardVideoAd> {
            override fun onAdLoaded(ad: RewardVideoAd) {
                this@BigoRewardVideoAd.loading = false
                // Stored before revenue is read, so the loaded callback carries this ad's price.
                this@BigoRewardVideoAd.rewardVideoAd = ad
                AdLogger.log("$logTag onAdLoad")
                val args = HashMap<String, Any>()
                args["revenue"] = this@BigoRewardVideoAd.getRevenue()
                this@BigoRewardVideoAd.callbackOnAdLoaded(args)
            }

            override fun onError(error: AdError) {
                this@BigoRewardVideoAd.loading = false
                AdLogger.log("$logTag onAdFailedToLoad: " + error.message)
                val args = HashMap<String, Any>()
                args["code"] = error.code
                args["msg"] = error.message
                this@BigoRewardVideoAd.callbackOnAdLoadFailed(args)
            }
        }).build()

        loader.loadAd(request)
    }

    override fun destroy() {
        this.rewardVideoAd?.destroy()
        this.rewardVideoAd = null
    }

    /**
     * The ad is kept after showing, so isAdLoaded stays true until destroy.
     */
    override fun showAd() {

        AdLogger.log("$logTag showAd")

        if (!this.isAdLoaded()) {
            val args = HashMap<String, Any>()
            args["code"] = 4
            args["msg"] = Ad2.messageFor(4)
            this@BigoRewardVideoAd.callbackOnAdShowFailed(args)
            return
        }

        this.rewardVideoAd?.setAdInteractionListener(object : RewardAdInteractionListener {
            // Show failures pass only the message, with no code key.
            override fun onAdError(error: AdError) {
                AdLogger.log("$logTag onAdFailedToShowFullScreenContent: " + error.message)
                val args = HashMap<String, Any>()
                args["msg"] = error.message
                this@BigoRewardVideoAd.callbackOnAdShowFailed(args)
            }

            override fun onAdOpened() {

            }

            override fun onAdClicked() {
                this@BigoRewardVideoAd.callbackOnAdClicked(HashMap())
            }


            override fun onAdImpression() {
                this@BigoRewardVideoAd.callbackOnAdShow(HashMap())
                AdLogger.log("$logTag onAdShowedFullScreenContent.  ${this@BigoRewardVideoAd.getRevenue()}")
                val args = HashMap<String, Any>()
                args["revenue"] = this@BigoRewardVideoAd.getRevenue()
                this@BigoRewardVideoAd.callbackOnAdImpression(args)
            }

            override fun onAdClosed() {
                AdLogger.log("$logTag adClosed")
                this@BigoRewardVideoAd.callbackOnAdDismissed(HashMap())
            }

            // The reward is forwarded with empty arguments, so no amount or type is passed on.
            override fun onAdRewarded() {
                this@BigoRewardVideoAd.callbackOnRewarded(HashMap())
            }

        })

        this.rewardVideoAd?.show()

    }

    fun isAdLoaded(): Boolean {
        return this.rewardVideoAd != null
    }

    /**
     * Bid price divided by 1000, so 3.0 gives 0.003; the result is 0.0 with no ad or no bid.
     */
    fun getRevenue(): Double {
        return (this.rewardVideoAd?.bid?.price ?: 0.0) / 1000
    }

    /**
     * Calls the base first, then forwards to the current ad's bid when there is one.
     */
    override fun notifyWin(priceCpm: Double, bidId: String?) {
        super.notifyWin(priceCpm, bidId)
        AdLogger.log("notifyWin $priceCpm $bidId")
        this.rewardVideoAd?.bid?.notifyWin(priceCpm, bidId)
    }

    override fun notifyLoss(priceCpm: Double, bidId: String?, reason: Int) {
        super.notifyLoss(priceCpm, bidId, reason)
        AdLogger.log("notifyLoss $priceCpm $bidId $reason")
        this.rewardVideoAd?.bid?.notifyLoss(priceCpm, bidId, reason)
    }

}
