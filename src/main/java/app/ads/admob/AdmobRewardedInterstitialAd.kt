/*
 * Wraps an AdMob rewarded-interstitial ad as an `InstanceAd`. `loadAd` requests one ad on the
 * current `AdManager` activity, stores it, and reports revenue and ad source, or the error code
 * and message, through the load callbacks. `showAd` needs a stored ad. It attaches full-screen
 * callbacks and a paid listener, then shows the ad with a reward handler that calls
 * `callbackOnRewarded`. The `loading` flag guards against overlapping requests, and `destroy` only
 * drops the reference, which makes `isLoaded` false.
 */
package app.ads.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import ad.instance.InstanceAd
import ad.plugin.AdManager
import ads.Ad2
import jf.AdInfoResolver
import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger

/**
 * Admob rewarded-interstitial.
 */
internal class AdmobRewardedInterstitialAd(
    binaryMessenger: BinaryMessenger, adId: String, med: String, type: String, index: Int,
) : InstanceAd(binaryMessenger, adId, med, type, index) {

    /**
     * This tag prefixes every log line from this class.
     */
    private val logTag: String = "RewardInterstitialAd"

    /**
     * A stored ad is non-null from a successful load until `destroy`.
     */
    private var rewardedAd: RewardedInterstitialAd? = null
    private var loading = false

    /**
     * Only the reference is dropped, so a later `showAd` reports failure code 4.
     */
    override fun destroy() {
        rewardedAd = null
    }

    override fun loadAd() {
        // A request already in flight makes this call return at once.
        if (loading) return
        loading = true
        AdLogger.info("$logTag loadAd $adId")
        // Without an activity, the flag is cleared and the method returns without any callback.
        RewardedInterstitialAd.load(
            AdManager.activity ?: run { loading = false; return }, adId, AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loading = false
                    AdLogger.info("$logTag onAdFailedToLoad: ${loadAdError.message}")
                    callbackOnAdLoadFailed(
                        hashMapOf<String, Any>(
                            "code" to loadAdError.code, "msg" to loadAdError.message
                        )
                    )
                }

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    loading = false
                    rewardedAd = ad
                    val info = AdInfoResolver.resolve(ad)
                    // Unresolved info reports 0.0. Otherwise micros are converted, so 2000000
                    // becomes 2.0.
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
        // The callbacks are attached before `show`, so click, show, dismiss and failure events all
        // reach the callbacks.
        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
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
        rewardedAd?.setOnPaidEventListener { value ->
            AdLogger.info("$logTag onPaidEventListener.")
            val revenue = value.valueMicros / 1_000_000.0
            callbackOnAdImpression(
                hashMapOf<String, Any>("revenue" to revenue)
            )
        }
        // Without an activity, this returns silently. The `RewardItem` amount and type are not
        // forwarded; only an empty map is sent.
        rewardedAd?.let { ad ->
            ad.show(AdManager.activity ?: return) { item: RewardItem ->
                // The reward is reported only when the user has earned it.
                callbackOnRewarded(HashMap())
            }
        }
    }

    /**
     * This is true from a successful load until `destroy` clears the reference.
     */
    fun isLoaded(): Boolean = rewardedAd != null
}
