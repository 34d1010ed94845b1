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
     * Keyed by placement, so creating an ad for a placement that already has one replaces the
     * stored instance.
     */
    private val ads = mutableMapOf<String, Ad2?>()


    fun createFullscreenAd(placement: String): Ad2? {
        ads[placement] = AdmobFullscreenAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createRewardedAd(placement: String): Ad2? {
        ads[placement] = AdmobNativeAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createSplashAd(placement: String): Ad2? {
        ads[placement] = BigoBannerAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createAppOpenAd(placement: String): Ad2? {
        ads[placement] = BigoNativeAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    /**
     * adType picks the setup path: 1 fullscreen, 2 rewarded, 4 splash and 7 banner. A null or
     * other adType returns null. Null position and weight become 0 and 0.0f.
     */
    fun createAd(
        placement: String, adPlatform: Int?, adType: Int?, price: Double?, position: Int?, weight: Float?
    ): Ad2? {
        val ad = when (adType) {
            2 -> setupRewardedAd(placement, adPlatform, position ?: 0, weight ?: 0.0f)
            1 -> setupFullscreenAd(placement, adPlatform, price, position ?: 0, weight ?: 0.0f)

            7 -> setupBannerAd(placement, adPlatform, price, position ?: 0, weight ?: 0.0f)

            4 -> setupSplashAd(placement, adPlatform, price, position ?: 0, weight ?: 0.0f)

            else -> null
        }

        // Only non-null ads get the event log.
        ad?.setEventLog(eventLog)
        return ad
    }


    // A price already set on the ad is kept; otherwise the given price is divided by 1000.
    fun setupFullscreenAd(
        placement: String,
        adPlatform: Int?,
        price: Double?,
        position: Int?,
        weight: Float?
    ): Ad2? {
        return when (adPlatform) {
            1 -> createFullscreenAd(placement)?.apply {
                // For example, a price of 2500.0 becomes 2.5. A null price with no preset price
                // gives 0.0.
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }
            2 -> createRewardedAd(placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }
    fun setupSplashAd(
        placement: String,
        adPlatform: Int?,
        price: Double?,
        position: Int?,
        weight: Float?
    ): Ad2? {
        return when (adPlatform) {
            1 -> createSplashAd(placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            2 -> createAppOpenAd(placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }

    /**
     * This path never sets price, so it stays at whatever the ad instance holds.
     */
    fun setupRewardedAd(placement: String, adPlatform: Int?, position: Int?, weight: Float?): Ad2? {
        return when (adPlatform) {
            1 -> createNativeAd(placement)?.apply {
                this.position = position
                this.weight = weight
            }
            2 -> createNativeRewardedAd(placement)?.apply {
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }

    fun setupBannerAd(
        placement: String,
        adPlatform: Int?,
        price: Double?,
        position: Int?, weight: Float?
    ): Ad2? {
        return when (adPlatform) {
            // In debug builds, fixed demo placement ids replace the given placement, so the ads
            // map is keyed by the demo id.
            1 -> createBannerAd(if (AdManager.debug) "demo-banner-yandex" else placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            2 -> createNativeDemoAd(if (AdManager.debug) "demo-native-app-yandex" else placement)?.apply {
                this.price = if (this.price != 0.0) this.price else price?.div(1000) ?: 0.0
                this.position = position
                this.weight = weight
            }

            else -> null
        }
    }

    fun createNativeAd(placement: String): Ad2? {
        ads[placement] = MaxBannerAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createNativeRewardedAd(placement: String): Ad2? {
        ads[placement] = MaxNativeAdHandler()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createBannerAd(placement: String): Ad2? {
        ads[placement] = YandexBannerAd()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    fun createNativeDemoAd(placement: String): Ad2? {
        ads[placement] = NativeAdWrapper()
        ads[placement]?.setPlacement(placement)
        return ads[placement]
    }

    companion object
}
