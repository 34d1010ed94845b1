/*
 * Loads AppLovin MAX banners into a MaxAdView and attaches the ready one to a caller's container
 * when showInContainer() is called. loadAd() builds a fresh view for each request, with adaptive
 * height and SDK auto-refresh switched off. It then wires a listener whose callbacks set loadedAd
 * and loading and report numbered events through sendEvent and resultCallback. Each successful
 * show hands the attached view to previousAdView, destroys the one held there before, and starts
 * the next load at once. A failed load or display queues retryAction on handler after retryDelay.
 */
package ads.max

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ads.AdEventData
import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import ad.plugin.AdManager
import logging.AdLogger

class MaxBannerAd : MaxAdPlugin() {
    /**
     * adView is the view being loaded or ready to show; previousAdView is the one left on screen
     * by the last show.
     */
    private var adView: MaxAdView? = null
    private var previousAdView: MaxAdView? = null
    private var loadedAd: MaxAd? = null
    /**
     * True from the start of a request until onAdLoaded or onAdLoadFailed, so overlapping loadAd()
     * calls are dropped.
     */
    private var loading = false
    /**
     * Kept as one Runnable instance so destroy() can remove this exact callback from handler.
     */
    private var retryAction = Runnable { loadAd() }

    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        // When not ready, only code 4 goes to resultCallback and the container is left as it was.
        if (isReady().not()) {
            resultCallback?.invoke(4)
            return
        }
        sendEvent(4, AdEventData().also {
            it.network = "MAX"
            it.code = 0
        })

        // Remove previous banner from parent
        if (adView?.parent != null) {
            (adView?.parent as ViewGroup).removeAllViews()
        }
        // Add new banner to parent and show
        viewGroup.removeAllViews()
        // Code 10 is sent only after the view is in the container.
        viewGroup.addView(adView)
        resultCallback?.invoke(10)

        // Destroy the previous banner and remember the current one
        previousAdView?.destroy()
        // The banner now on screen stays alive; the next show or destroy() disposes of it. The
        // loadAd() that follows swaps adView for a fresh, unfilled view.
        previousAdView = adView

        // Start next load
        loadAd()

        AdLogger.log("max banner show")
    }

    override fun destroy() {
        super.destroy()
        (adView?.parent as ViewGroup?)?.removeView(adView)
        previousAdView?.destroy()
        adView?.destroy()
        try {
            // Clears any queued retry so a destroyed banner does not start a new load later.
            handler.removeCallbacks(retryAction)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With adView null, isReady() is false, so a later show reports code 4.
        adView = null
    }

    override fun getRevenue(): Double {
        // Revenue of the current fill, or 0.0 when no fill is stored, for example after a load
        // failure or onAdHidden.
        return loadedAd?.revenue ?: 0.0
    }

    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)
        // Both values are assigned after super.startLoad() returns.
        adType = 1
        mediation = "MAX"
    }

    /**
     * loadAd() replaces adView before it fills, so a show during loading would attach an empty view.
     */
    override fun isReady(): Boolean {
        return adView != null && loadedAd != null && !loading
    }

    override fun loadAd() {
        super.loadAd()
        // super.loadAd() has already run; these early returns leave loading false, so a later call
        // can still start a request.
        if (AdManager.isMaxEnabled.not()) {
            return
        }
        if (AppLovinMAX.instance == null) {
            return
        }
        if (AppLovinMAX.instance.sdk == null) {
            return
        }
        // A request is already in flight, so this call is dropped.
        if (loading) {
            return
        }
        loading = true
        sendEvent(1, AdEventData().also {
            it.network = "MAX"
        })
        val loadAdStartTime = System.currentTimeMillis()
        val sdk = AppLovinMAX.instance.sdk
        // If the activity is gone, loading is reset so later calls are not blocked.
        val activity = activityRef?.get() ?: run { loading = false; return }
        val adView = MaxAdView(adUnitId, sdk, activity)
        // The adaptive height is passed through dpToPx below before it becomes the layout height;
        // the width fills the parent.
        val heightPx = MaxAdFormat.BANNER.getAdaptiveSize(activityRef?.get()).height
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppLovinSdkUtils.dpToPx(activityRef?.get(), heightPx)
        )
        adView.layoutParams = layoutParams
        adView.setLocalExtraParameter("pm_network_timeout", 5)
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView.setExtraParameter("adaptive_banner", "true")
        // There is no SDK refresh timer; new banners come only from loadAd() calls after a show or a
        // failure.
        adView.stopAutoRefresh()
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loadedAd = ad
                adSource = ad.networkName ?: ""
                loading = false
                sendEvent(2, AdEventData().also {
                    // Whole seconds, truncated: a fill after 2,900 ms reports 2.
                    it.duration = (System.currentTimeMillis() - loadAdStartTime) / 1000
                    it.revenue = getRevenue()
                    it.network = "MAX"
                })
                // A fill arrived, so any retry still queued on handler is dropped.
                handler.removeCallbacksAndMessages(null)
                onLoaded()
                resultCallback?.invoke(5)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                loadedAd = null
                loading = false
                sendEvent(3, AdEventData().also {
                    it.code = error.code
                    it.message = error.message
                    it.network = "MAX"
                })
                handler.removeCallbacksAndMessages(null)
                // Pending messages were cleared just before, so only this one retry is queued.
                handler.postDelayed(retryAction, retryDelay)
                reset()
                resultCallback?.invoke(6)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                sendEvent(5, AdEventData().also {
                    it.network = "MAX"
                })
            }

            // Clearing loadedAd makes isReady() false until a new fill arrives.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                loadedAd = null
                sendEvent(6, AdEventData().also {
                    it.code = error.code
                    it.message = error.message
                    it.network = "MAX"
                })
                handler.postDelayed(retryAction, retryDelay)
                resultCallback?.invoke(2)
            }

            override fun onAdHidden(ad: MaxAd) {
                // The stored fill is cleared, so isReady() is false until the next fill.
                loadedAd = null
            }

            override fun onAdClicked(maxAd: MaxAd) {
                sendEvent(7, AdEventData().also {
                    it.network = "MAX"
                })
            }

            override fun onAdExpanded(maxAd: MaxAd) {}
            override fun onAdCollapsed(maxAd: MaxAd) {}
        })
        // Sends event 8 for each paid impression and passes the MaxAd itself to sendEvent.
        adView.setRevenueListener { ad: MaxAd ->
            adSource = ad.networkName ?: ""
            sendEvent(8, AdEventData().also {
                it.revenue = ad.revenue
                it.network = "MAX"
            }, ad)
        }

        // The new view replaces adView before it fills, and loadedAd is cleared, so isReady()
        // stays false until this view's onAdLoaded.
        this.adView = adView
        loadedAd = null
        adView.loadAd()
    }
}
