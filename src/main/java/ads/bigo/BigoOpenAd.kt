/*
 * Loads and shows a Bigo splash ad for an InstanceAd slot and reports the results through the base
 * class's callbackOnAd methods. loadAd builds a new loader for each call and stores the result in
 * splashAd, which isAdLoaded, getRevenue, showAd and the win and loss notifications all read.
 * showAd requires a loaded ad and attaches the interaction listener just before showing on
 * AdManager.activity.
 */
package ads.bigo

import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

class BigoOpenAd (
    binaryMessenger: BinaryMessenger,
    adId: String,
    med: String,
    type: String,
    index: Int)
    : InstanceAd(binaryMessenger, adId, med, type, index) {

    var splashAd: SplashAd? = null
    var loading = false // Indicate whether the ad being loaded.

    val logTag = "BigoOpenAd"

    /**
     * Returns while a request is pending. Both listener callbacks reset loading, so calling again
     * after a failure starts a new request.
     */
    override fun loadAd() {
        if (this.loading) {
            return
        }
        this.loading = true

        val request = SplashAdRequest.Builder().withSlotId(adId).build()

        val loader = SplashAdLoader.Builder().withAdLoadListener(object: AdLoadListener<SplashAd> {
            override fun onAdLoaded(ad: SplashAd) {
                this@BigoOpenAd.loading = false
                // Replaces any earlier reference. Revenue is read after this assignment, so it
                // reflects the new ad.
                this@BigoOpenAd.splashAd = ad
                AdLogger.log("$logTag onAdLoad")
                val args = HashMap<String, Any>()
                args["revenue"] = this@BigoOpenAd.getRevenue()
                this@BigoOpenAd.callbackOnAdLoaded(args)
            }

            override fun onError(error: AdError) {
                this@BigoOpenAd.loading = false
                AdLogger.log("$logTag onAdFailedToLoad: " + error.message)
                val args = HashMap<String, Any>()
                args["code"] = error.code
                args["msg"] = error.message
                this@BigoOpenAd.callbackOnAdLoadFailed(args)
            }
        }).build()

        loader.loadAd(request)
    }

    override fun destroy() {
        this.splashAd?.destroy()
        this.splashAd = null
    }

    /**
     * splashAd is not cleared after showing, so isAdLoaded stays true until destroy runs.
     */
    override fun showAd() {

        AdLogger.log("$logTag showAd")

        if (!this.isAdLoaded()) {
            val args = HashMap<String, Any>()
            args["code"] = 4
            args["msg"] = Ad2.messageFor(4)
            this@BigoOpenAd.callbackOnAdShowFailed(args)
            return
        }

        this.splashAd?.setAdInteractionListener(object : SplashAdInteractionListener {
            // Show errors pass only the message, with no code key.
            override fun onAdError(error: AdError) {
                AdLogger.log("$logTag onAdFailedToShowFullScreenContent: " + error.message)
                val args = HashMap<String, Any>()
                args["msg"] = error.message
                this@BigoOpenAd.callbackOnAdShowFailed(args)
            }

            override fun onAdOpened() {

            }

            override fun onAdClicked() {
                this@BigoOpenAd.callbackOnAdClicked(HashMap())
            }

            override fun onAdFinished() {
            }

            override fun onAdSkipped() {
            }

            // An impression fires two callbacks: a plain show, then an impression carrying
            // revenue.
            override fun onAdImpression() {
                this@BigoOpenAd.callbackOnAdShow(HashMap())
                AdLogger.log("$logTag onAdShowedFullScreenContent.  ${this@BigoOpenAd.getRevenue()}")
                val args = HashMap<String, Any>()
                args["revenue"] = this@BigoOpenAd.getRevenue()
                this@BigoOpenAd.callbackOnAdImpression(args)
            }

            override fun onAdClosed() {
                AdLogger.log("$logTag adClosed")
                this@BigoOpenAd.callbackOnAdDismissed(HashMap())
            }

        })

        this.splashAd?.show(AdManager.activity)
    }

    fun isAdLoaded(): Boolean {
        return this.splashAd != null
    }

    /**
     * Bid price divided by 1000, so 2.0 gives 0.002; the result is 0.0 when there is no ad or no
     * bid.
     */
    fun getRevenue(): Double {
        return (this.splashAd?.bid?.price ?: 0.0) / 1000
    }

    /**
     * The base class is notified first, then the current ad's bid if there is one.
     */
    override fun notifyWin(priceCpm: Double, bidId: String?) {
        super.notifyWin(priceCpm, bidId)
        AdLogger.log("notifyWin $priceCpm $bidId")
        this.splashAd?.bid?.notifyWin(priceCpm, bidId)
    }

    override fun notifyLoss(priceCpm: Double, bidId: String?, reason: Int) {
        super.notifyLoss(priceCpm, bidId, reason)
        AdLogger.log("notifyLoss $priceCpm $bidId $reason")
        this.splashAd?.bid?.notifyLoss(priceCpm, bidId, reason)
    }
}
