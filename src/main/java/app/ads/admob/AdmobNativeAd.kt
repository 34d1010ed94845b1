/*
 * Loads one AdMob native ad at a time and keeps two references: `loadedAd`, the latest fill, and
 * `shownAd`, the ad currently bound to a view. `isReady` is true only while a fill exists that has
 * not been shown yet. `showInContainer` binds that fill to the supplied `NativeAdView`, puts the
 * view in the container, releases the previous shown ad and starts the next load at once. `loadAd`
 * skips the request while disabled, while already loading, or while an unshown fill is still
 * fresh. A fill records revenue, source and load time. A failure schedules a retry on `handler`
 * after `retryDelay`.
 */
package app.ads.admob

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import ad.plugin.AdManager
import ads.AdEventData
import jf.AdInfoResolver
import logging.AdLogger

/**
 * Admob native ad.
 */
internal class AdmobNativeAd : BaseAd() {
    private var nativeAdView: NativeAdView? = null
    private var loadedAd: NativeAd? = null
    private var shownAd: NativeAd? = null
    private var loading = false
    private var loadTime: Long = 0

    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        // A null view returns before logging, without invoking `resultCallback`.
        if (view == null) return
        AdLogger.info("admob native show")
        // The view must be a `NativeAdView`, since any other type fails this cast. It is stored
        // before the readiness check, so paid events read visibility from the latest view passed
        // in.
        nativeAdView = view as NativeAdView
        // This fails when nothing has loaded, or when the loaded ad was already shown and no new
        // fill has arrived.
        if (!isReady()) {
            resultCallback?.invoke(4)
            return
        }
        if (shownAd != loadedAd) {
            shownAd?.destroy()
            sendEvent(4, AdEventData().apply {
                network = "ADMOB"; code = 0
            })
        }
        // The assets are bound before the view is attached, so it never appears empty.
        loadedAd?.let { populateAdView(nativeAdView, it) }
        // Clearing the container first leaves only this ad view in it.
        viewGroup.removeAllViews()
        viewGroup.addView(nativeAdView)
        if (shownAd != loadedAd) {
            sendEvent(5, AdEventData().apply {
                network = "ADMOB"; visible = nativeAdView?.getGlobalVisibleRect(Rect())
            })
            resultCallback?.invoke(10)
        }
        shownAd?.destroy()
        // After this assignment, `shownAd` equals `loadedAd`, so `isReady` stays false until the
        // next fill replaces `loadedAd`.
        shownAd = loadedAd
        // Because `shownAd` now equals `loadedAd`, the freshness check in `loadAd` lets this
        // request through.
        loadAd()
    }

    /**
     * `cachedRevenue` is updated only when `AdInfoResolver` returns info for a fill.
     */
    override fun getRevenue(): Double? = cachedRevenue
    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)
        adType = 2
        mediation = "ADMOB"
    }
    override fun isReady(): Boolean = loadedAd != null && shownAd != loadedAd
    /**
     * `adTimeout` of -1 turns expiry off, and `loadTime` of 0 means nothing has loaded yet. With a
     * timeout of 3600000 ms and a load at time T, the cache counts as expired from T+3600001.
     */
    fun isCacheExpired(): Boolean {
        val adTimeout = AdManager.adTimeout
        return adTimeout != -1L && loadTime != 0L && System.currentTimeMillis() - loadTime > AdManager.adTimeout
    }

    override fun loadAd() {
        if (!AdManager.isAdmobEnabled) return
        if (loading) return
        // An unshown fill blocks a new request until it expires. Once the fill is shown, or when
        // none exists (both null), loading proceeds.
        if (shownAd != loadedAd && !isCacheExpired()) return
        sendEvent(1, AdEventData().apply { network = "ADMOB" })
        val startTime = System.currentTimeMillis()
        loading = true
        // In debug mode a fixed unit id replaces `adUnitId`.
        val id = if (AdManager.debug) "ca-app-pub-3940256099942544/2247696110" else adUnitId
        // The held activity is preferred, with `appContext` as the fallback.
        val ctx = (activityRef?.get() ?: appContext)
        // A null id clears `loading` and returns after the start event has already been sent.
        val adLoader = AdLoader.Builder(ctx, id ?: run { loading = false; return })
            .forNativeAd { nativeAd: NativeAd ->
                AdLogger.info("admob fill")
                // An expired ad that was never shown is released before it is replaced.
                if (loadedAd != shownAd) loadedAd?.destroy()
                loadedAd = nativeAd
                val info = AdInfoResolver.resolve(nativeAd)
                // This converts micros to currency units, so 1500000 becomes 1.5. Unresolved info
                // keeps the previous value.
                if (info != null) cachedRevenue = info.micros / 1_000_000.0
                adSource = nativeAd.responseInfo?.loadedAdapterResponseInfo?.adSourceName.orEmpty()
                loading = false
                // This starts the expiry clock used by `isCacheExpired`.
                loadTime = System.currentTimeMillis()
                // This cancels any retry still pending from `onAdFailed`.
                handler.removeCallbacksAndMessages(null)
                sendEvent(2, AdEventData().apply {
                    // The division is on integers and gives whole seconds, so 2500 ms gives 2.
                    duration = (System.currentTimeMillis() - startTime) / 1000
                    revenue = getRevenue()
                    network = "ADMOB"
                })
                onLoaded()
                resultCallback?.invoke(5)
                // The listener is attached to each fill. It reports revenue together with whether
                // the view was on screen when the paid event fired.
                nativeAd.setOnPaidEventListener { value ->
                    val revenue = value.valueMicros / 1_000_000.0
                    val data = AdEventData().apply {
                        this.revenue = revenue
                        network = "ADMOB"
                        visible = nativeAdView?.getGlobalVisibleRect(Rect())
                    }
                    sendEvent(8, data, value)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    sendEvent(7, AdEventData().apply {
                        network = "ADMOB"
                    })
                    resultCallback?.invoke(14)
                }

                override fun onAdFailedToLoad(e: LoadAdError) {
                    super.onAdFailedToLoad(e)
                    onAdFailed(e)
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun onAdFailed(e: LoadAdError?) {
        AdLogger.error("admob show fail $e")
        sendEvent(3, AdEventData().apply {
            code = e?.code
            message = e?.message
            network = "ADMOB"
            revenue = getRevenue()
        })
        loading = false
        handler.removeCallbacksAndMessages(null)
        // Pending messages are cleared first, so only one retry is queued at a time.
        handler.postDelayed({ loadAd() }, retryDelay)
        reset()
        resultCallback?.invoke(6)
    }

    private fun populateAdView(adView: NativeAdView?, nativeAd: NativeAd) {
        // Missing text assets become empty strings. A missing star rating shows as 1.
        adView?.nativeAd = nativeAd
        (adView?.headlineView as? TextView)?.text = nativeAd.headline ?: ""
        (adView?.mediaView as? MediaView)?.mediaContent = nativeAd.mediaContent
        (adView?.iconView as? ImageView)?.setImageDrawable(nativeAd.icon?.drawable)
        (adView?.bodyView as? TextView)?.text = nativeAd.body ?: ""
        (adView?.callToActionView as? Button)?.text = nativeAd.callToAction ?: ""
        (adView?.starRatingView as? RatingBar)?.rating = nativeAd.starRating?.toFloat() ?: 1f
        (adView?.advertiserView as? TextView)?.text = nativeAd.advertiser.orEmpty()
    }

    /**
     * Both references are released, because an ad that was loaded but never shown is not covered
     * by `shownAd`.
     */
    override fun destroy() {
        super.destroy()
        shownAd?.destroy()
        loadedAd?.destroy()
    }
}
