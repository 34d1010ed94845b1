/*
 * Keeps one preloaded Yandex native ad and puts it into a host container on demand, reporting each
 * stage through numbered sendEvent calls and resultCallback codes. Two references drive
 * everything: nativeAd is the latest loaded ad and shownAd the one last put on screen, so the ad
 * is ready only while they differ. showInContainer binds the ad to the given view, adds that view
 * to the container, marks the ad as shown and then calls loadAd. loadAd fetches only when the
 * cached ad is used up or expired. Failed loads queue a retry on the inherited handler, and
 * successful loads cancel it.
 */
package ads.yandex

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import ad.plugin.AdManager
import ad.plugin.AdViewIds
import ads.AdEventData
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import com.yandex.mobile.ads.nativeads.template.NativeBannerView
import org.json.JSONObject

class NativeAdWrapper : YandexBiddingBase() {
    private val tag = "LYandexNativeAd"
    private var nativeAd: NativeAd? = null
    private var shownAd: NativeAd? = null

    private var loading: Boolean = false
    private var lastLoadTime: Long = 0

    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)

        adType = 2
        mediation = "YANDEX"
    }


    override fun showInContainer(viewGroup: ViewGroup, view: View?) {
        // A null view is ignored silently. An unready ad is reported through resultCallback with
        // 4.
        if (view == null) return

        if (!isReady()) {
            // unready
            resultCallback?.invoke(4)
            return
        } else
            if (shownAd != nativeAd) { // this isn't showing currently cached nativeAd
                shownAd = null
                sendEvent(4, AdEventData().apply {
                    network = "YANDEX"
                    code = 0
                })
            }

        /**
         * view должен являться NativeBannerView или NativeAdView
         */
        try {
            nativeAd?.apply {

                // pre-setAd
                setNativeAdEventListener(object : NativeAdEventListener {
                    override fun onImpression(impressionData: ImpressionData?) {
                        Log.d(tag, "onAdShowed")

                        var revenue = getRevenue()

                        // Revenue is read from the rawData JSON field revenueUSD, falling back to
                        // getRevenue. The network name sets adSource: yandex in any letter case
                        // maps to networkName, and other names are kept. For example,
                        // {"revenueUSD":0.002,"network":{"name":"Yandex"}} gives revenue 0.002 and
                        // adSource networkName. A parse error stops the block where it occurs, so
                        // revenue may change while adSource does not.
                        try {
                            revenue = impressionData?.rawData?.let { JSONObject(it).getDouble("revenueUSD") }
                                ?: getRevenue()
                            val name = impressionData?.rawData?.let { JSONObject(it).getJSONObject("network") }
                                ?.getString("name") ?: "yandex"
                            adSource = if (name.lowercase() == "yandex") networkName else name
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        sendEvent(5, AdEventData().apply {
                            this.network = "YANDEX"
                        })

                        sendEvent(8, AdEventData().apply {
                            this.network = "YANDEX"
                            this.revenue = revenue
                        })

                        resultCallback?.invoke(10)
                    }

                    override fun onAdClicked() {
                        Log.d(tag, "onAdClicked")

                        sendEvent(7, AdEventData().apply {
                            this.network = "YANDEX"
                        })
                        resultCallback?.invoke(14)
                    }

                    override fun onLeftApplication() {
                    }

                    override fun onReturnedToApplication() {
                    }

                })
            }

            // A NativeBannerView takes the ad directly. Otherwise the ad is bound only when the
            // view's root is a NativeAdView, with each asset found by its AdViewIds id. A view
            // that matches neither is still added below, unbound.
            if (view is NativeBannerView) {
                nativeAd?.apply {
                    view.setAd(this)
                }
            } else if (view.rootView is NativeAdView) {
                val binder = NativeAdViewBinder.Builder(view.rootView as NativeAdView)
                    .setAgeView(view.findViewById(AdViewIds.AGE))
                    .setBodyView(view.findViewById(AdViewIds.BODY))
                    .setCallToActionView(view.findViewById(AdViewIds.CALL_TO_ACTION))
                    .setDomainView(view.findViewById(AdViewIds.DOMAIN))
                    .setFaviconView(view.findViewById(AdViewIds.FAVICON))
                    .setFeedbackView(view.findViewById(AdViewIds.FEEDBACK))
                    .setIconView(view.findViewById(AdViewIds.ICON))
                    .setMediaView(view.findViewById(AdViewIds.MEDIA))
                    .setPriceView(view.findViewById(AdViewIds.PRICE))
                    .setRatingView(view.findViewById(AdViewIds.RATING))
                    .setReviewCountView(view.findViewById(AdViewIds.REVIEW_COUNT))
                    .setSponsoredView(view.findViewById(AdViewIds.SPONSORED))
                    .setTitleView(view.findViewById(AdViewIds.TITLE))
                    .setWarningView(view.findViewById(AdViewIds.WARNING))
                    .build()
                nativeAd?.bindNativeAd(binder)
            }

        } catch (ex: NativeAdException) {
            Log.e(tag, ex.message ?: "")
            sendEvent(6, AdEventData().apply {
                this.message = ex.message
                this.network = "YANDEX"
            })
        }

        // Adding the view and then setting shownAd to nativeAd makes isReady false and meets
        // loadAd's shownAd == nativeAd test, so the following loadAd call fetches the next ad.
        viewGroup.apply {
            removeAllViews()
            visibility = View.VISIBLE
            addView(view)
            // showed
            shownAd = nativeAd
        }
        // apply auto-load
        loadAd()
    }

    override fun isReady(): Boolean {
        // False both before any load and after the current ad has been shown.
        return nativeAd != null && shownAd != nativeAd
    }

    override fun getRevenue(): Double? = cachedRevenue

    override fun destroy() {
        super.destroy()
    }

    private val isCacheExpired: Boolean
        get() {
            // An adTimeout of -1 turns expiry off, and a lastLoadTime of 0 means nothing has
            // loaded yet. With adTimeout 60000 and a load at time T, the cache counts as expired
            // from T+60001 milliseconds on.
            if (AdManager.adTimeout == -1L)
                return false
            if (lastLoadTime == 0L)
                return false
            return System.currentTimeMillis() - lastLoadTime > AdManager.adTimeout
        }

    override fun loadAd() {
        if (!AdManager.isYandexEnabled) return
        if (loading) return

        // Before the first load both references are null and therefore equal, so the first call
        // goes ahead.
        if (shownAd == nativeAd || isCacheExpired) {
            // need load
        } else {
            return
        }

        sendEvent(1, AdEventData().apply {
            this.network = "YANDEX"
        })

        val loadTime = System.currentTimeMillis()

        loading = true

        val loader = NativeAdLoader(activityRef?.get() ?: appContext)
        loader.setNativeAdLoadListener(object : NativeAdLoadListener {
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {

                Log.d(
                    tag,
                    "${adRequestError.adUnitId} ${adRequestError.code} ${adRequestError.description}"
                )
                sendEvent(3, AdEventData().apply {
                    this.network = "YANDEX"
                    this.code = adRequestError.code
                    this.message = adRequestError.description
                })
                loading = false
                // Any pending retry is removed before a new one is posted after retryDelay, so
                // retries do not pile up.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(
                    {
                        loadAd()
                    },
                    retryDelay
                )

                reset()

                resultCallback?.invoke(6)
            }

            override fun onAdLoaded(nativeAd: NativeAd) {
                Log.d(tag, "onNativeAdLoaded")
                adSource = networkName
                this@NativeAdWrapper.nativeAd = nativeAd
                loading = false
                lastLoadTime = System.currentTimeMillis()


                // Whole seconds by integer division: a load of 2500 ms reports 2.
                val loadingTime = System.currentTimeMillis() - loadTime

                sendEvent(2, AdEventData().apply {
                    this.network = "YANDEX"
                    this.duration = loadingTime / 1000
                    this.revenue = this@NativeAdWrapper.getRevenue()
                })

                // Cancels any retry still queued by an earlier failure.
                handler.removeCallbacksAndMessages(null)

                onLoaded()

                resultCallback?.invoke(5)
            }
        })

        // Without an ad unit id, loading is cleared and no request is sent, so a later call can
        // try again.
        val adUnitId = adUnitId ?: run { loading = false; return }

        loader.loadAd(NativeAdRequestConfiguration.Builder(adUnitId).build())
    }


}
