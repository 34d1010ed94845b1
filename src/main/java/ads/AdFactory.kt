/*
 * Builds ad objects for four networks from two integer codes and records each one in a map keyed
 * by placement. createAd reads adType to pick a network's setup method, that method reads
 * adPlatform to pick one of two create methods, and the new ad then gets its position and weight
 * (plus a price for all but MAX), followed by the shared EventLog. Each create method stores a
 * fresh instance under its placement, so a second request for the same placement replaces the
 * stored one.
 */
package ads

import ad.plugin.AdManager
import app.ads.admob.AdmobFullscreenAd
import app.ads.admob.AdmobNativeAd
import ads.bigo.BigoBannerAd
import ads.bigo.BigoNativeAd
import ads.max.MaxBannerAd
import ads.max.MaxNativeAdHandler
import ads.yandex.NativeAdWrapper
import ads.yandex.YandexBannerAd

class AdFactory(private var eventLog: EventLog) {

    /**
     * Holds the latest ad made for each placement. Only the create methods write it, and each one
     * reads back the entry it has just stored.
     */
    private val ads = mutableMapOf<String, Ad2?>()


    /**
     * Stores a new AdmobFullscreenAd under placement, hands it the placement and returns it; the
     * other create methods take the same three steps with their own class.
     */
    fun createAdmobBannerAd(placement: String): Ad2? {
        ads[placement] = AdmobFullscreenAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createAdmobNativeAd(placement: String): Ad2? {
        ads[placement] = AdmobNativeAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createBigoBannerAd(placement: String): Ad2? {
        ads[placement] = BigoBannerAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createBigoNativeAd(placement: String): Ad2? {
        ads[placement] = BigoNativeAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    /**
     * adType picks the network: 1 AdMob, 2 MAX, 4 Bigo and 7 Yandex. A null or
     * other adType returns null. Null position and weight become 0 and 0.0f.
     */
    fun createAd(
        placement: String, adPlatform: Int?, adType: Int?, price: Double?, position: Int?, weight: Float?
    ): Ad2? {
        // A setup method returns null for an unknown adPlatform, so the result can be null even
        // when adType is known.
        val ad = when (adType) {
            2 -> setupMaxAd(placement, adPlatform, position ?: 0, weight ?: 0.0f)
            1 -> setupAdmobAd(placement, adPlatform, price, position ?: 0, weight ?: 0.0f)

            7 -> setupYandexAd(placement, adPlatform, price, position ?: 0, weight ?: 0.0f)

            4 -> setupBigoAd(placement, adPlatform, price, position ?: 0, weight ?: 0.0f)

            else -> null
        }

        // The event log is attached only to a non-null result.
        ad?.setEventLog(eventLog)
        return ad
    }


    // A price already set on the ad is kept; otherwise the given price is divided by 1000.
    fun setupAdmobAd(
        placement: String,
        adPlatform: Int?,
        price: Double?,
        position: Int?,
        weight: Float?
    ): Ad2? {
        // adPlatform 1 takes the fullscreen create method and 2 the native one; any other value,
        // null included, returns null and stores nothing.
        return when (adPlatform) {
            1 -> createAdmobBannerAd(placement)?.apply {
                // Example: an ad whose price is 0.0, given a price of 2500.0, ends at 2.5; a null
                // given price leaves it at 0.0.
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }
            2 -> createAdmobNativeAd(placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }
    fun setupBigoAd(
        placement: String,
        adPlatform: Int?,
        price: Double?,
        position: Int?,
        weight: Float?
    ): Ad2? {
        // Same platform codes and price rule as setupAdmobAd, here making Bigo banner or native
        // ads.
        return when (adPlatform) {
            1 -> createBigoBannerAd(placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            2 -> createBigoNativeAd(placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }

    /**
     * No price is set here, so a MAX ad keeps the price its own class gives it, and createAd's
     * price argument is never passed in.
     */
    fun setupMaxAd(placement: String, adPlatform: Int?, position: Int?, weight: Float?): Ad2? {
        return when (adPlatform) {
            1 -> createMaxBannerAd(placement)?.apply {
                this.position = position
                this.weight = weight
            }
            2 -> createMaxNativeAd(placement)?.apply {
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }

    fun setupYandexAd(
        placement: String,
        adPlatform: Int?,
        price: Double?,
        position: Int?, weight: Float?
    ): Ad2? {
        return when (adPlatform) {
            // In debug mode the caller's placement is swapped for a fixed demo id, which also
            // becomes the map key, so every debug Yandex banner shares one entry.
            1 -> createYandexBannerAd(if (AdManager.debug) "demo-banner-yandex" else placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            // Native ads get the same swap with their own demo id; the price rule matches
            // setupAdmobAd.
            2 -> createYandexNativeAd(if (AdManager.debug) "demo-native-app-yandex" else placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }

    fun createMaxBannerAd(placement: String): Ad2? {
        ads[placement] = MaxBannerAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createMaxNativeAd(placement: String): Ad2? {
        ads[placement] = MaxNativeAdHandler()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createYandexBannerAd(placement: String): Ad2? {
        ads[placement] = YandexBannerAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createYandexNativeAd(placement: String): Ad2? {
        ads[placement] = NativeAdWrapper()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }
}
