/*
 * Loads Yandex sticky banners one at a time and swaps them into a host container. loadAd builds a
 * fresh BannerAdView sized to the screen width and stores it in bannerView at once, keeping
 * loading true until the listener reports, so isReady is true only for a finished load.
 * showInContainer moves the ready banner into the container, destroys the banner shown before it,
 * and starts loading the next one. A failure drops the banner and schedules retryAction on handler
 * after retryDelay; destroy cancels that retry and releases both views.
 */
package ads.yandex

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import ads.AdEventData
import ad.plugin.AdManager
import org.json.JSONObject

class YandexBannerAd : YandexBiddingBase() {
    private var bannerView: BannerAdView? = null
    /**
     * The banner currently on screen, destroyed when a newer one takes its place or at destroy.
     */
    private var staleBannerView: BannerAdView? = null
    /**
     * True from the start of loadAd until a listener callback fires; it blocks overlapping loads
     * and keeps isReady false while a request is in flight.
     */
    private var loading = false
    /**
     * Kept as one instance so the same Runnable posted on failure can be removed again in destroy.
     */
    private var retryAction = Runnable { loadAd() }

    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        // Captured before loadAd at the end replaces the field, so this local still refers to the
        // banner being shown and becomes staleBannerView.
        val bannerView = bannerView
        if (!isReady()) {
            resultCallback?.invoke(4)
            return
        }
        viewGroup.removeAllViews()
        // A view that still has a parent can't be added to another ViewGroup, since Android throws
        // IllegalStateException, so it is detached first.
        if (bannerView?.parent != null) {
            (bannerView?.parent as ViewGroup).removeAllViews()
        }

        val bannerAdEventData = AdEventData()
        bannerAdEventData.network = "YANDEX"
        bannerAdEventData.code = 0
        sendEvent(4, bannerAdEventData)

        viewGroup.addView(bannerView)
        resultCallback?.invoke(10)
        // The earlier banner is destroyed only now that its replacement is in the container.
        staleBannerView?.destroy()
        staleBannerView = bannerView
        // Starts the next banner at once; isReady stays false until it loads, so a second show in
        // the meantime gets result 4.
        loadAd()
    }


    override fun destroy() {
        super.destroy()
        try {
            // Without this, a queued retry would run loadAd after destroy and build a new banner.
            handler.removeCallbacks(retryAction)
            (bannerView?.parent as ViewGroup?)?.removeView(bannerView)
            bannerView?.destroy()
            bannerView = null
            (staleBannerView?.parent as ViewGroup?)?.removeView(staleBannerView)
            staleBannerView?.destroy()
            staleBannerView = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun startLoad(
        context: Activity,
        adUnitId: String?
    ) {
        super.startLoad(context, adUnitId)
        adType = 1
        mediation = "YANDEX"
    }

    override fun isReady(): Boolean {
        return bannerView != null && !loading
    }

    override fun loadAd() {
        super.loadAd()
        if (!AdManager.isYandexEnabled) return
        if (loading) return
        loading = true

        val adEventData = AdEventData()
        adEventData.network = "YANDEX"
        sendEvent(1, adEventData)

        val start = System.currentTimeMillis()
        // If the activity is gone, the flag is cleared so a later call can try again.
        val context = activityRef?.get() ?: run { loading = false; return }
        val displayMetrics = context.resources.displayMetrics
        // Screen width in dp, truncated: 1080 px at density 2.75 gives 392.7, so 392.
        val adWidthDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        val adSize = BannerAdSize.stickySize(context, adWidthDp)
        val adUnitId = adUnitId

        val newBanner = BannerAdView(context).apply {
            setAdSize(adSize)
            if (adUnitId != null) {
                setAdUnitId(adUnitId)
                setBannerAdEventListener(object : BannerAdEventListener {
                    override fun onAdLoaded() {
                        adSource = "yandex"
                        loading = false
                        val adEventData = AdEventData()
                        // Whole seconds since loadAd started; 2500 ms gives 2.
                        adEventData.duration = (System.currentTimeMillis() - start) / 1000L
                        adEventData.revenue = getRevenue()
                        adEventData.network = "YANDEX"
                        sendEvent(2, adEventData)
                        // Clears every pending callback on handler, including a retryAction queued
                        // by an earlier failure.
                        this@YandexBannerAd.handler.removeCallbacksAndMessages(null)
                        onLoaded()
                        resultCallback?.invoke(5)
                    }

                    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        loading = false
                        // The failed banner holds no ad: it is dropped, so isReady stays false.
                        this@YandexBannerAd.bannerView?.destroy()
                        this@YandexBannerAd.bannerView = null
                        val adEventData = AdEventData()
                        adEventData.code = adRequestError.code
                        adEventData.message = adRequestError.description
                        adEventData.network = "YANDEX"
                        sendEvent(3, adEventData)
                        this@YandexBannerAd.handler.removeCallbacksAndMessages(null)
                        // The retry runs loadAd again after retryDelay; loading is already false,
                        // so it is not blocked.
                        this@YandexBannerAd.handler.postDelayed(
                            retryAction,
                            retryDelay)
                        reset()
                        resultCallback?.invoke(6)
                    }

                    override fun onImpression(impressionData: ImpressionData?) {
                        // Revenue and network name are read from the impression's raw JSON
                        var revUSD = getRevenue()
                        try {
                            val raw = impressionData?.rawData
                            var networkObj: JSONObject? = null
                            if (raw != null) {
                                val obj = JSONObject(raw)
                                // getDouble and getJSONObject throw when a key is absent; the
                                // catch then keeps whatever revUSD and adSource held at that
                                // point.
                                val rev = obj.getDouble("revenueUSD")
                                revUSD = rev
                                networkObj = obj.getJSONObject("network")
                            }
                            // With no raw data the name falls back to yandex, which the next line
                            // maps to networkName.
                            val name = networkObj?.getString("name") ?: "yandex"
                            // Direct Yandex fills are reported as networkName; any other network
                            // keeps its own name from the JSON.
                            adSource = if (name.lowercase() == "yandex") networkName else name
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        val adEventData = AdEventData()
                        adEventData.network = "YANDEX"
                        sendEvent(5, adEventData)
                        val adEventData1 = AdEventData()
                        adEventData1.revenue = revUSD
                        adEventData1.network = "YANDEX"
                        sendEvent(8, adEventData1)
                    }

                    override fun onLeftApplication() {

                    }

                    override fun onReturnedToApplication() {

                    }

                    override fun onAdClicked() {
                        val adEventData2 = AdEventData()
                        adEventData2.network = "YANDEX"
                        sendEvent(7, adEventData2)
                    }
                })
                loadAd(AdRequest.Builder().build())
            }
        }

        // Stored before the load finishes; isReady still reports false because loading is true.
        bannerView = newBanner
    }
}
