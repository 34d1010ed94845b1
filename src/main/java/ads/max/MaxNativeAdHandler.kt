/*
 * Loads MAX native ads through one reusable MaxNativeAdLoader and renders the latest fill into a
 * MaxNativeAdView passed in by the caller. The first loadAd() creates the loader and its listener;
 * later calls reuse that loader and call its loadAd() again. Fills move through loadedAd and
 * previousAd: onNativeAdLoaded shifts the old fill into previousAd, and showInContainer() renders
 * loadedAd and then copies it into previousAd. That copy marks the fill as shown, so isReady() is
 * false until a new fill arrives. Each show starts the next load, and a failed load schedules a
 * retry after retryDelay.
 */
package ads.max

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import ad.plugin.AdManager
import ads.AdEventData
import logging.AdLogger

class MaxNativeAdHandler : MaxAdPlugin() {
    private var nativeLoader: MaxNativeAdLoader? = null
    private var nativeAdView: MaxNativeAdView? = null
    private var loadedAd: MaxAd? = null
    /**
     * Holds the fill last shown or last replaced; when it equals loadedAd, the current fill has
     * already been shown.
     */
    private var previousAd: MaxAd? = null
    private var loading = false
    /**
     * A field rather than a local because the single listener reads it for every later load.
     */
    private var loadAdStartTime = 0L
    var tag = "LMaxNativeAd"

    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        // A null view returns without any resultCallback.
        if (view == null) {
            return
        }
        AdLogger.log("max native show")
        // The cast throws if the view is not a MaxNativeAdView; the view is stored even when the
        // ad is not ready.
        nativeAdView = view as MaxNativeAdView
        if (isReady().not()) {
            resultCallback?.invoke(4)
            return
        }
        if (previousAd != loadedAd) {
            // Frees the earlier fill before the new one is rendered.
            nativeLoader?.destroy(previousAd)
            sendEvent(4, AdEventData().also {
                it.network = "MAX"
                it.code = 0
            })
        }

        // Clear the container
        viewGroup.removeAllViews()

        // Render the loaded ad into the view and show it
        nativeLoader?.render(nativeAdView, loadedAd)
        viewGroup.addView(nativeAdView)

        if (previousAd != loadedAd) {
            sendEvent(5, AdEventData().also {
                it.network = "MAX"
                // visible is true when any part of the view is on screen at this moment.
                it.visible = nativeAdView?.getGlobalVisibleRect(Rect())
            })
            resultCallback?.invoke(10)
        }

        // Destroy the previous ad and remember the current one
        nativeLoader?.destroy(previousAd)
        // With previousAd equal to loadedAd, isReady() stays false until onNativeAdLoaded stores a
        // different ad.
        previousAd = loadedAd
        // Start next load
        loadAd()
    }

    override fun destroy() {
        super.destroy()
        // Both fills are freed before the loader is dropped; a null loader makes isReady() false
        // and makes the next loadAd() build a new one.
        nativeLoader?.destroy(loadedAd)
        nativeLoader?.destroy(previousAd)
        nativeLoader = null

        (nativeAdView?.parent as ViewGroup?)?.removeView(nativeAdView)
        nativeAdView = null
    }

    override fun getRevenue(): Double {
        return loadedAd?.revenue ?: 0.0
    }

    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)
        adType = 2
        mediation = "MAX"
    }

    override fun isReady(): Boolean {
        // Ready only for a fill not yet shown; showInContainer() sets previousAd to loadedAd.
        return nativeLoader != null && loadedAd != null && previousAd != loadedAd
    }

    override fun loadAd() {
        super.loadAd()
        if (AdManager.isMaxEnabled.not()) {
            return
        }
        if (loading) {
            return
        }
        if (AppLovinMAX.instance == null) {
            return
        }
        if (AppLovinMAX.instance.sdk == null) {
            return
        }
        // Reusing the loader keeps the listener attached at creation; only the start time and
        // loading flag are renewed.
        if (nativeLoader != null) {
            loading = true
            sendEvent(1, AdEventData().also {
                it.network = "MAX"
            })
            loadAdStartTime = System.currentTimeMillis()
            nativeLoader?.loadAd()
            return
        }
        loading = true
        sendEvent(1, AdEventData().also {
            it.network = "MAX"
        })
        loadAdStartTime = System.currentTimeMillis()
        val sdk = AppLovinMAX.instance.sdk
        // If the activity is gone, loading is reset so later calls are not blocked.
        val activity = activityRef?.get() ?: run { loading = false; return }
        val loader = MaxNativeAdLoader(adUnitId, sdk, activity)
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                super.onNativeAdLoaded(nativeAdView, ad)
                AdLogger.log("max fill")
                adSource = ad.networkName ?: ""
                sendEvent(2, AdEventData().also {
                    // Whole seconds, truncated: a fill after 1,500 ms reports 1.
                    it.duration = (System.currentTimeMillis() - loadAdStartTime) / 1000
                    it.revenue = ad.revenue
                    it.network = "MAX"
                })
                // The old fill moves to previousAd so the next showInContainer() can destroy it.
                previousAd = loadedAd
                loadedAd = ad
                loading = false
                onLoaded()
                resultCallback?.invoke(5)
            }

            override fun onNativeAdLoadFailed(adUnitId: String, loadAdError: MaxError) {
                super.onNativeAdLoadFailed(adUnitId, loadAdError)
                AdLogger.error("max show $loadAdError")
                sendEvent(3, AdEventData().also {
                    it.code = loadAdError.code
                    it.message = loadAdError.message
                    it.network = "MAX"
                })
                loading = false
                handler.removeCallbacksAndMessages(null)
                // Pending messages were cleared just before, so only this retry is queued.
                handler.postDelayed({ loadAd() }, retryDelay)
                reset()
                resultCallback?.invoke(6)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)
                sendEvent(7, AdEventData().also {
                    it.network = "MAX"
                })
                // A click also reaches the caller as code 14.
                resultCallback?.invoke(14)
            }

            // Expiry is only reported, as event 6 with code -1100; loadedAd stays set and no
            // reload starts here.
            override fun onNativeAdExpired(ad: MaxAd) {
                super.onNativeAdExpired(ad)
                sendEvent(6, AdEventData().also {
                    it.code = -1100
                    it.message = "onNativeAdExpired"
                    it.network = "MAX"
                })
            }
        })
        loader.setRevenueListener { ad: MaxAd ->
            adSource = ad.networkName ?: ""
            sendEvent(8, AdEventData().also {
                it.revenue = ad.revenue
                it.network = "MAX"
                // Visibility is measured on whichever view is stored when the revenue callback
                // fires.
                it.visible = nativeAdView?.getGlobalVisibleRect(Rect())
            }, ad)
        }
        loader.loadAd()
        // Assigned after the request starts; loading is already true, so calls made meanwhile
        // return early.
        nativeLoader = loader
    }

}
