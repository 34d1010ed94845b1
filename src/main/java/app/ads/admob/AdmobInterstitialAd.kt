/*
 * Loads and shows one Google Mobile Ads interstitial and reports its events as maps to the
 * InstanceAd callbacks. loadAd requests the ad for AdManager.activity and keeps it when the load
 * succeeds. showAd attaches the full-screen and paid-event callbacks to that kept ad just before
 * showing it. The loading flag lets only one request run at a time. destroy only drops the kept
 * ad, so isLoaded turns false and a later showAd reports code 4.
 */
package app.ads.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import jf.AdInfoResolver
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger

/**
 * Admob interstitial.
 */
internal class AdmobInterstitialAd(
    binaryMessenger: BinaryMessenger, adId: String, med: String, type: String, index: Int,
) : InstanceAd(binaryMessenger, adId, med, type, index) {

    private val logTag: String = "InterstitialAd"

    private var interstitialAd: InterstitialAd? = null
    private var loading = false

    override fun destroy() {
        interstitialAd = null
    }

    override fun loadAd() {
        // A call made while a request is pending returns at once. The flag is lowered on every
        // outcome, including a missing activity; that case returns without sending a callback.
        if (loading) return
        loading = true
        AdLogger.info("$logTag loadAd $adId")
        InterstitialAd.load(
            AdManager.activity ?: run { loading = false; return }, adId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Lowering the flag here lets a later loadAd call try again after a failure.
                    loading = false
                    AdLogger.info("$logTag onAdFailedToLoad: ${loadAdError.message}")
                    callbackOnAdLoadFailed(
                        hashMapOf<String, Any>(
                            "code" to loadAdError.code, "msg" to loadAdError.message
                        )
                    )
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    loading = false
                    interstitialAd = ad
                    val info = AdInfoResolver.resolve(ad)
                    // Revenue is 0.0 when the resolver returns nothing. 250,000 micros gives 0.25.
                    val revenue = info?.run { micros / 1_000_000.0 } ?: 0.0
                    // The source is the name of the adapter that filled the ad, or an empty string
                    // when the response names none.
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
        // With no kept ad, this reports code 4, "ad not ready", from Ad2.messageFor and shows
        // nothing.
        if (!isLoaded()) {
            callbackOnAdShowFailed(
                hashMapOf<String, Any>(
                    "code" to 4,
                    "msg" to Ad2.messageFor(4),
                )
            )
            return
        }
        // The callbacks are set on each showAd call, right before show, so the events of this
        // showing reach this instance.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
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
        interstitialAd?.setOnPaidEventListener { value ->
            AdLogger.info("$logTag onPaidEventListener.")
            // Micros are turned into currency units: a paid value of 500,000 micros gives 0.5.
            val revenue = value.valueMicros / 1_000_000.0
            // Each paid event is reported as an impression, with its revenue in currency units.
            // An interstitial has no reward.
            callbackOnAdImpression(
                hashMapOf<String, Any>("revenue" to revenue)
            )
        }
        // Without an activity, the method returns before show and sends no callback.
        interstitialAd?.let { it.show(AdManager.activity ?: return) }
    }

    fun isLoaded(): Boolean = interstitialAd != null
}
