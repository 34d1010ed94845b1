// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

class BannerAdRequest private constructor(internal val slotId: String?, internal val adSizes: List<AdSize>) {
    class Builder {
        private var slotId: String? = null
        private var adSizes: List<AdSize> = emptyList()

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        fun withAdSizes(vararg sizes: AdSize): Builder = apply { this.adSizes = sizes.toList() }
        fun build(): BannerAdRequest = BannerAdRequest(slotId, adSizes)
    }
}

class NativeAdRequest private constructor(internal val slotId: String?, internal val activatedTime: Long) {
    class Builder {
        private var slotId: String? = null
        private var activatedTime = 0L

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        fun withActivatedTime(time: Long): Builder = apply { this.activatedTime = time }
        fun build(): NativeAdRequest = NativeAdRequest(slotId, activatedTime)
    }
}

class InterstitialAdRequest private constructor(internal val slotId: String?) {
    class Builder {
        private var slotId: String? = null

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        fun build(): InterstitialAdRequest = InterstitialAdRequest(slotId)
    }
}

class RewardVideoAdRequest private constructor(internal val slotId: String?) {
    class Builder {
        private var slotId: String? = null

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        fun build(): RewardVideoAdRequest = RewardVideoAdRequest(slotId)
    }
}

class SplashAdRequest private constructor(internal val slotId: String?) {
    class Builder {
        private var slotId: String? = null

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        fun build(): SplashAdRequest = SplashAdRequest(slotId)
    }
}
