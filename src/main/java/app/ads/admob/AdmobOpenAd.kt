/*
 * Wraps an AdMob app-open ad as an `InstanceAd`. `loadAd` requests one portrait ad on the current
 * `AdManager` activity and stores it. It reports revenue and ad source through
 * `callbackOnAdLoaded`, or code and message through `callbackOnAdLoadFailed`. `showAd` needs a
 * stored ad. It attaches full-screen callbacks and a paid listener, then shows on the current
 * activity, forwarding each event to the matching callback. The `loading` flag stops a second
 * request while one is in flight, and `destroy` only drops the stored reference.
 */
package app.ads.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import jf.AdInfoResolver
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger

/**
 * Admob app-open ad.
 */
internal class AdmobOpenAd(
    binaryMessenger: BinaryMessenger, adId: String, med: String, type: String, index: Int,
) : InstanceAd(binaryMessenger, adId, med, type, index) {

    /**
     * This tag prefixes every log line from this class.
     */
    private val logTag: String = "LAdmobOpenAd"

    private var appOpenAd: AppOpenAd? = null
    /**
     * The flag is set when a request starts and cleared by either load callback.
     */
    private var loading = false

    /**
     * Dropping the reference makes `isLoaded` false, so a later `showAd` reports failure code 4.
     */
    override fun destroy() {
        appOpenAd = null
    }

    override fun loadAd() {
        if (loading) return
        loading = true
        AdLogger.info("$logTag loadAd $adId")
        // Without an activity, the flag is cleared and the method returns without any callback.
        AppOpenAd.load(
            AdManager.activity ?: run { loading = false; return }, adId, AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loading = false
                    AdLogger.info("$logTag onAdFailedToLoad: ${loadAdError.message}")
                    callbackOnAdLoadFailed(
                        hashMapOf<String, Any>(
                            "code" to loadAdError.code, "msg" to loadAdError.message
                        )
                    )
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    loading = false
                    appOpenAd = ad
                    val info = AdInfoResolver.resolve(ad)
                    // Unresolved info reports 0.0. Otherwise micros are converted, so 250000
                    // becomes 0.25.
                    val revenue = info?.run { micros / 1_000_000.0 } ?: 0.0
                    // An ad source without a name is sent as an empty string.
                    val adSource = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName ?: ""
                    AdLogger.info("$logTag onAdLoad $info $adSource")
                    callbackOnAdLoaded(
                        hashMapOf<String, Any>(
                            "revenue" to revenue, "adSource" to adSource
                        )
                    )
                }
            })
    }

    override fun showAd() {
        AdLogger.info("$logTag showAd")
        // Showing before a load finishes reports code 4, with the message `Ad2` gives for it.
        if (!isLoaded()) {
            callbackOnAdShowFailed(
                hashMapOf<String, Any>(
                    "code" to 4,
                    "msg" to Ad2.messageFor(4),
                )
            )
            return
        }
        // The callbacks are attached before `show`, so no full-screen event is missed.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                super.onAdClicked()
                callbackOnAdClicked(HashMap())
            }

            override fun onAdDismissedFullScreenContent() {
                AdLogger.info("$logTag adClosed")
                callbackOnAdDismissed(HashMap())
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdLogger.info("$logTag onAdFailedToShowFullScreenContent: ${adError.message}")
                callbackOnAdShowFailed(
                    hashMapOf<String, Any>("msg" to adError.message)
                )
            }

            override fun onAdShowedFullScreenContent() {
                AdLogger.info("$logTag onAdShown.")
                callbackOnAdShow(HashMap())
            }
        }
        // Each paid event is forwarded as an impression carrying revenue converted from micros.
        appOpenAd?.setOnPaidEventListener { value ->
            AdLogger.info("$logTag onPaidEventListener.")
            val revenue = value.valueMicros / 1_000_000.0
            callbackOnAdImpression(
                hashMapOf<String, Any>("revenue" to revenue)
            )
        }
        // Without an activity, this returns silently with the listeners still attached.
        appOpenAd?.let { it.show(AdManager.activity ?: return) }
    }

    fun isLoaded(): Boolean = appOpenAd != null
}
