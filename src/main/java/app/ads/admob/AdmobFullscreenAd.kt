/*
 * Loads and shows AdMob anchored adaptive banners through three slots: loadingView while a request
 * runs, readyView once it fills, and shownView once it is attached. A fill moves the view to
 * ready, reports step 2 and result 5, while a failure destroys it, reports step 3 and result 6,
 * and posts a retry. showInContainer moves the ready banner to shown, destroys the one it replaces
 * and starts the next load. startLoad must run first so activityRef, adType and mediation are set.
 */
package app.ads.admob

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import ad.plugin.AdManager
import ads.AdEventData
import jf.AdInfoResolver
import logging.AdLogger

/**
 * Admob banner of the banner slot. One banner is kept ready; each show attaches it and starts
 * loading the next. While AdManager.collapseBannerEnabled is on, the request asks for a collapsible
 * banner.
 */
internal class AdmobFullscreenAd : BaseAd() {
    private var loadingView: AdView? = null
    private var readyView: AdView? = null
    /** The banner on screen, destroyed when a newer one takes its place. */
    private var shownView: AdView? = null

    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)
        adType = 1
        mediation = "ADMOB"
    }

    override fun isReady(): Boolean = readyView != null

    override fun loadAd() {
        if (!AdManager.isAdmobEnabled) return
        // Keeps at most one request in flight and one banner in reserve, so the retry timer and
        // the preload after a show never stack requests.
        if (loadingView != null || readyView != null) return
        // With the activity gone, nothing loads and no retry is posted.
        val activity = activityRef?.get() ?: return
        sendEvent(1, AdEventData().apply { network = "ADMOB" })
        val startTime = System.currentTimeMillis()
        val adView = AdView(activity)
        val metrics = activity.resources.displayMetrics
        // Width in dp, truncated: 1080 px at density 2.75 gives 392.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt()))
        adView.adUnitId = adUnitId.orEmpty()
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                AdLogger.log("admob banner fill")
                loadingView = null
                readyView = adView
                adSource = adView.responseInfo?.loadedAdapterResponseInfo?.adSourceName.orEmpty()
                // Micros to units: 200_000 gives 0.2; null when the resolver returns nothing.
                cachedRevenue = AdInfoResolver.resolve(adView)?.let { it.micros / 1_000_000.0 }
                // Drops any retry still pending, so a fill is not followed by a second request.
                handler.removeCallbacksAndMessages(null)
                sendEvent(2, AdEventData().apply {
                    // Whole seconds, truncated: 2500 ms gives 2.
                    duration = (System.currentTimeMillis() - startTime) / 1000
                    revenue = getRevenue()
                    network = "ADMOB"
                })
                onLoaded()
                resultCallback?.invoke(5)
            }

            override fun onAdFailedToLoad(e: LoadAdError) {
                AdLogger.error("admob banner load fail $e")
                loadingView = null
                adView.destroy()
                sendEvent(3, AdEventData().apply {
                    code = e.code
                    message = e.message
                    network = "ADMOB"
                })
                handler.removeCallbacksAndMessages(null)
                // loadingView is already null, so the retried loadAd is not blocked by the
                // in-flight check.
                handler.postDelayed({ loadAd() }, retryDelay)
                // Counts the failure, so later events carry it as reload until onLoaded clears it.
                reset()
                resultCallback?.invoke(6)
            }

            override fun onAdImpression() {
                sendEvent(5, AdEventData().apply { network = "ADMOB" })
            }

            override fun onAdClicked() {
                sendEvent(7, AdEventData().apply { network = "ADMOB" })
                resultCallback?.invoke(14)
            }
        }
        adView.setOnPaidEventListener { value ->
            sendEvent(8, AdEventData().apply {
                revenue = value.valueMicros / 1_000_000.0
                network = "ADMOB"
            }, value)
        }
        val request = AdRequest.Builder()
        // The flag is read per request, so a change takes effect on the next load.
        if (AdManager.collapseBannerEnabled) {
            request.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("collapsible", "bottom") })
        }
        // Set before loading, so calls made meanwhile return at the slot check.
        loadingView = adView
        adView.loadAd(request.build())
    }

    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        val banner = readyView
        if (banner == null) {
            // Reports result 4 without sending an event.
            resultCallback?.invoke(4)
            return
        }
        sendEvent(4, AdEventData().apply { network = "ADMOB"; code = 0 })
        // A view can have only one parent, so the banner is detached from any old one before it is
        // added.
        viewGroup.removeAllViews()
        (banner.parent as? ViewGroup)?.removeView(banner)
        viewGroup.addView(banner)
        resultCallback?.invoke(10)
        // The old banner is destroyed only after the new one is attached.
        shownView?.destroy()
        shownView = banner
        readyView = null
        // Preload the next banner straight away.
        loadAd()
    }

    override fun destroy() {
        super.destroy()
        (shownView?.parent as? ViewGroup)?.removeView(shownView)
        // Destroys each of the three slots that holds a view.
        listOfNotNull(loadingView, readyView, shownView).forEach { it.destroy() }
        loadingView = null
        readyView = null
        shownView = null
    }
}
