/*
 * Turns an AdMob ad into an AdInfo. The load callbacks call resolve right after a fill and divide
 * micros by 1,000,000 to get the revenue they report.
 */
package jf

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * Reads the value, in micros, that an AdMob ad's response carries in its extras under
 * "value_micros"; null when the response has none.
 */
object AdInfoResolver {
    class AdInfo(val micros: Long) {
        override fun toString() = "AdInfo(micros=$micros)"
    }

    fun resolve(ad: Any): AdInfo? {
        val responseInfo: ResponseInfo? = when (ad) {
            is NativeAd -> ad.responseInfo
            is AppOpenAd -> ad.responseInfo
            is InterstitialAd -> ad.responseInfo
            is RewardedAd -> ad.responseInfo
            is RewardedInterstitialAd -> ad.responseInfo
            is AdView -> ad.responseInfo
            else -> null
        }
        // A missing response or missing extras returns early. Extras without the key also give
        // null, so a reported 0 can only come from a stored 0.
        val extras = responseInfo?.responseExtras ?: return null
        return if (extras.containsKey("value_micros")) AdInfo(extras.getLong("value_micros")) else null
    }
}
