/*
 * Wraps a Bigo native ad slot. loadAd fetches ads through one reused loader, and showInContainer
 * binds the ready ad into a caller-supplied layout and puts it in a container, reporting each step
 * through sendEvent and resultCallback. Loader callbacks and display code share two fields:
 * loadedAd is the newest ad and displayedAd is the one bound last, and isReady compares them. Each
 * show starts a new load, and load errors schedule a retry, so one ad stays prefetched.
 */
package ads.bigo

import ad.plugin.AdManager
import ad.plugin.AdViewIds
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ads.AdEventData
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

class BigoNativeAd: BigoAdBase() {
    /**
     * Created on the first load and reused afterwards, so the listener built there handles every
     * later load too.
     */
    var adLoader: NativeAdLoader? = null
    var loadedAd: NativeAd? = null
    var displayedAd: NativeAd? = null

    var loading = false

    /**
     * Bid price divided by 1000, set on each successful load and read by the impression's revenue
     * event.
     */
    private var revenue = 0.0
    private var loadTime = 0L

    var logTag = "LBigoNativeAd"

    /**
     * Forwards to the bid of loadedAd and does nothing when there is no ad or no bid.
     */
    override fun reportWin(priceCpm: Double? , bidId: String?) {
        loadedAd?.bid?.notifyWin(priceCpm, bidId)
    }

    override fun reportLoss(priceCpm: Double?, bidId: String?, reason: Int) {
        loadedAd?.bid?.notifyLoss(priceCpm, bidId, reason)
    }

    /**
     * These are assigned after super.startLoad, so they replace whatever it set.
     */
    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)
        adType = 2
        mediation = "BIGO"
    }

    /**
     * Ready only when an ad is waiting and has not already been bound. After showInContainer both fields
     * point at the same ad, so this stays false until the next load arrives.
     */
    override fun isReady(): Boolean {
        return loadedAd != null && this.displayedAd != loadedAd
    }

    override fun destroy() {
        super.destroy()
        loadedAd?.destroy()
        displayedAd?.destroy()
    }

    fun setRevenue(revenue: Double) {
        this.revenue = revenue
    }

    override fun getRevenue(): Double {
        return this.revenue
    }


    override fun loadAd() {
        super.loadAd()

        // Skipped calls return before any event is sent: when Bigo is disabled, or when a request
        // is already in flight.
        if (!AdManager.isBigoEnabled) {
            return
        }

        if (loading) {
            return
        }

        loading = true
        val sendEventData = AdEventData()
        sendEventData.network = "BIGO"
        sendEvent(1, sendEventData)
        loadTime = System.currentTimeMillis()


        val adRequest = NativeAdRequest.Builder().withSlotId(adUnitId).withActivatedTime(0L).build()

        if (adLoader != null) {
            adLoader?.loadAd(adRequest)
            return
        }
        adLoader = NativeAdLoader.Builder().withAdLoadListener(object : AdLoadListener<NativeAd> {
            override fun onAdLoaded(ad: NativeAd) {
                Log.d(logTag, "onNativeAdLoaded")
                adSource = "bigo"
                val sendEventData = AdEventData()
                // Whole seconds, truncated by Long division, so a load of 2,500 ms reports 2.
                sendEventData.duration = (System.currentTimeMillis() - loadTime) / 1000
                // 1.5 becomes 0.0015, and a missing bid or price gives 0.0.
                sendEventData.revenue = ad.bid?.price?.div(1000) ?: 0.0
                sendEventData.network = "BIGO"
                sendEvent(2, sendEventData)
                // The previous loadedAd shifts into displayedAd, where showInContainer or destroy
                // releases it later. The new ad then differs from displayedAd, so isReady turns
                // true.
                displayedAd = loadedAd
                loadedAd = ad
                setRevenue(loadedAd?.bid?.price?.div(1000) ?: 0.0)
                loading = false
                onLoaded()
                resultCallback?.invoke(5)
            }

            override fun onError(error: AdError) {
                Log.d(logTag, "" + error.code + " " + error.message)
                val sendEventData = AdEventData()
                sendEventData.code = error.code
                sendEventData.message = error.message
                sendEventData.network = "BIGO"
                sendEvent(3, sendEventData)
                // Cleared first so that the delayed loadAd is not stopped by its own guard.
                loading = false
                // Every pending handler message is dropped before posting, so repeated errors
                // never stack retries.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ loadAd() }, retryDelay)
                reset()
                resultCallback?.invoke(6)
            }
        }).build()
        adLoader?.loadAd(adRequest)
    }

    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        // A null layout returns with no callback, while the not-ready case reports 4.
        if (view == null) {
            return
        }
        if (!isReady()) {
            resultCallback?.invoke(4)
            return
        }

        // isReady has just confirmed this condition, so the previously shown ad is destroyed and
        // event 4 is sent with code 0.
        if (this.displayedAd != loadedAd) {
            this.displayedAd?.destroy()
            this.displayedAd = null
            val sendEventData = AdEventData()
            sendEventData.network = "BIGO"
            sendEventData.code = 0
            sendEvent(4, sendEventData)
        }

        // A new listener is made for each show and attached to loadedAd before binding. An
        // impression sends event 5, then a revenue event 8 built from getRevenue.
        val nativeAdInteractionListener = object : AdInteractionListener {
            override fun onAdClicked() {
                Log.d(logTag, "onAdClicked")
                val sendEventData = AdEventData()
                sendEventData.network = "BIGO"
                sendEvent(7, sendEventData)
                resultCallback?.invoke(14)
            }

            override fun onAdClosed() {

            }

            override fun onAdError(error: AdError) {
                Log.d(logTag, "onAdShowedFail")
                val sendEventData = AdEventData()
                sendEventData.code = error.code
                sendEventData.message = error.message
                sendEventData.network = "BIGO"
                sendEvent(6, sendEventData)
            }

            override fun onAdImpression() {
                Log.d(logTag, "onAdShowed")
                adSource = "bigo"
                val sendEventData = AdEventData()
                sendEventData.network = "BIGO"
                sendEvent(5, sendEventData)
                val sendEventData2 = AdEventData()
                sendEventData2.revenue = getRevenue()
                sendEventData2.network = "BIGO"
                sendEvent(8, sendEventData2)
                resultCallback?.invoke(10)
            }

            override fun onAdOpened() {

            }

        }

        loadedAd?.setAdInteractionListener(nativeAdInteractionListener)

        // requireViewById throws IllegalArgumentException when a required id is missing. The
        // exception is only logged, and the view is still added, possibly partly filled.
        try {
            loadedAd?.let { bindAdViews(it, view) }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(logTag, "Layout error: ${e.message}")
        }

        viewGroup.removeAllViews()
        viewGroup.visibility = View.VISIBLE
        viewGroup.addView(view)

        displayedAd?.destroy()
        displayedAd = loadedAd

        // Starts prefetching the next ad at once; loadAd ignores it if a request is already
        // running.
        loadAd()
    }

    /**
     * The findViewById lookups may return null and are passed on as they are, while the
     * requireViewById lookups throw. Only the title, description and call-to-action are registered
     * as clickable views; the icon and media views go in as separate arguments.
     */
    fun bindAdViews(nativeAd: NativeAd, nativeAdView: View) {
        val adChoicesContainer = nativeAdView.findViewById<FrameLayout>(AdViewIds.adContainer)
        val mediaView = nativeAdView.findViewById<MediaView>(AdViewIds.mediaView)
        val iconView = nativeAdView.requireViewById<ImageView>(AdViewIds.iconView)
        iconView.tag = 1
        val optionsView = nativeAdView.findViewById<AdOptionsView>(AdViewIds.adOptionsView)
        val titleTextView = nativeAdView.requireViewById<TextView>(AdViewIds.title)
        titleTextView.tag = 2
        titleTextView.text = nativeAd.title
        val descriptionTextView = nativeAdView.requireViewById<TextView>(AdViewIds.description)
        descriptionTextView.tag = 6
        descriptionTextView.text = nativeAd.description
        val callToActionButton = nativeAdView.requireViewById<Button>(AdViewIds.callToAction)
        callToActionButton.tag = 7
        callToActionButton.text = nativeAd.callToAction
        val warningTextView = nativeAdView.requireViewById<TextView>(AdViewIds.warning)
        warningTextView.tag = 8
        warningTextView.text = nativeAd.warning
        val advertisingLabelTextView = nativeAdView.requireViewById<TextView>(AdViewIds.advertiser)
        advertisingLabelTextView.text = nativeAd.advertiser
        val clickableViews = listOf<View>(titleTextView, descriptionTextView, callToActionButton)
        nativeAd.registerViewForInteraction(adChoicesContainer,
            mediaView,
            iconView,
            optionsView,
            clickableViews)
    }


}
