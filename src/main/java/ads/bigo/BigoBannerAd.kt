/*
 * Loads and shows Bigo banner ads, reporting progress through sendEvent codes and resultCallback
 * codes. loadAd requests a standard banner for adUnitId. On success it stores the ad and its
 * price, and on failure it posts another loadAd after retryDelay. showInContainer needs a loaded
 * ad. It attaches interaction listeners, puts the ad view into the given layout, then at once
 * starts loading the next banner. The loading flag blocks overlapping requests, and it also keeps
 * isReady false while a request is in flight.
 */
package ads.bigo

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ad.plugin.AdManager
import ads.AdEventData
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest
import sg.bigo.ads.api.AdError

class BigoBannerAd : BigoAdBase() {
    /**
     * Most recently loaded banner, replaced on each successful load, so after a show starts a
     * reload this can become a newer ad than the one on screen.
     */
    private var bannerAd: BannerAd? = null
    /**
     * Banner last placed in a container, kept so it can be destroyed when a different banner is
     * shown or on destroy.
     */
    private var previousBannerAd: BannerAd? = null
    /**
     * True from the moment a request is sent until its success or error callback runs.
     */
    private var loading = false

    override fun showInContainer(
        layout: ViewGroup,
        view: View?
    ) {
        // Nothing is loaded, or a reload is still running: report code 4 and leave the layout
        // untouched.
        if (!isReady()) {
            resultCallback?.invoke(4)
            return
        }

        bannerAd?.setAdInteractionListener(object : AdInteractionListener {
            override fun onAdOpened() {
            }

            override fun onAdClicked() {
                val data = AdEventData()
                data.network = "BIGO"
                sendEvent(7, data)
            }

            override fun onAdClosed() {
            }

            // A display error sends event 6 and then reports code 2 through resultCallback.
            override fun onAdError(error: AdError) {

                val data = AdEventData()
                data.code = error.code
                data.message = error.message
                data.network = "BIGO"
                sendEvent(6, data)

                resultCallback?.invoke(2)
            }

            // An impression sends two events: code 5, then code 8 with revenue from whatever price
            // holds at that moment.
            override fun onAdImpression() {
                val data = AdEventData()
                data.network = "BIGO"
                sendEvent(5, data)

                val data2 = AdEventData()
                data2.revenue = getRevenue()
                data2.network = "BIGO"
                sendEvent(8, data2, this)

            }
        })

        // A view can have only one parent, and addView throws otherwise, so the container is
        // cleared and the ad view is detached from any earlier parent first.
        layout.removeAllViews()
        if (bannerAd?.adView()?.parent != null) {
            (bannerAd?.adView()?.parent as ViewGroup).removeAllViews() // for childview
        }

        val data = AdEventData()
        data.network = "BIGO"
        data.code = 0

        sendEvent(4, data)

        // By default the banner fills the width. In a FrameLayout it wraps its width and is
        // centred instead.
        var adWidth = ViewGroup.LayoutParams.MATCH_PARENT
        val adHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        var size = ViewGroup.LayoutParams(adWidth, adHeight)

        if (layout is FrameLayout) {
            adWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            val p = FrameLayout.LayoutParams(adWidth, adHeight)
            p.gravity = Gravity.CENTER
            size = p
        }
        bannerAd?.adView()?.let { layout.addView(it, size) }
        resultCallback?.invoke(10)


        // The ad just shown stays alive and the one shown before it is destroyed, so at most two
        // banners are held; an ad shown again is not destroyed.
        if (previousBannerAd != bannerAd) previousBannerAd?.destroy()
        previousBannerAd = bannerAd

        // Loading the next banner starts right away. Until it finishes, isReady is false, so a
        // second show in that window reports code 4.
        loadAd()
    }

    override fun reportLoss(price: Double?, adId: String?, reason: Int) {
        // Applies to whichever ad bannerAd holds now, and does nothing when there is no ad or no
        // bid.
        bannerAd?.bid?.notifyLoss(price,adId,reason)
    }

    override fun reportWin(price: Double?, adId: String?) {
        bannerAd?.bid?.notifyWin(price,adId)
    }

    /**
     * Detaches the current view from its parent, then destroys both held banners. Any exception is
     * printed and swallowed.
     */
    override fun destroy() {
        super.destroy()
        try {
            (bannerAd?.adView()?.parent as ViewGroup?)?.removeView(bannerAd?.adView())
            bannerAd?.destroy()
            previousBannerAd?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * price is set in onAdLoaded from the bid.
     */
    override fun getRevenue(): Double {
        return price
    }

    override fun startLoad(context: Activity, adId: String?) {
        super.startLoad(context, adId)
        // These assignments come after the base startLoad, so they take precedence over any values
        // that call set.
        this.adType = 1
        this.mediation = "YANDEX"
    }

    override fun isReady(): Boolean {
        return bannerAd != null && !loading
    }

    override fun loadAd() {
        super.loadAd()
        // With Bigo disabled, only super.loadAd runs, and loading is not set, so no request is
        // made.
        if (!AdManager.isBigoEnabled) {
            return
        }

        if(loading){
            return
        }
        loading=true
        val data = AdEventData()
        data.network = "BIGO"
        sendEvent(1, data)
        val loadTime = System.currentTimeMillis()


        val request = BannerAdRequest.Builder()
            .withSlotId(adUnitId)
            .withAdSizes(AdSize.BANNER)
            .build()
        val bannerAdLoader = BannerAdLoader.Builder()
            .withAdLoadListener(object : AdLoadListener<BannerAd> {
                override fun onAdLoaded(ad: BannerAd) {
                    bannerAd = ad
                    // the bid price is per mille
                    price = (bannerAd?.bid?.price ?: 0.0) / 1000
                    adSource = getNetworkName()
                    loading=false

                    val data = AdEventData()
                    // Whole seconds by Long division, so 2500 ms gives 2.
                    data.duration = (System.currentTimeMillis() - loadTime) / 1000
                    data.revenue = getRevenue()
                    data.network = "BIGO"
                    sendEvent(2, data)

                    onLoaded()
                    resultCallback?.invoke(5)
                }

                override fun onError(error: AdError) {
                    loading=false

                    val data = AdEventData()
                    data.code = error.code
                    data.message = error.message
                    data.network = "BIGO"

                    sendEvent(3, data)
                    // loading is already false, so the posted retry will not be rejected as a
                    // duplicate. Every error posts another retry, with no limit on the count.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            loadAd()
                        }
                    }, retryDelay)

                    // reset runs after the retry is posted but before it fires.
                    reset()
                    resultCallback?.invoke(6)
                }
            })
            .build()
        bannerAdLoader.loadAd(request)
    }


}
