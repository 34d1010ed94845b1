// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

class BannerAdRequest private constructor(internal val slotId: String?) {
    class Builder {
        private var slotId: String? = null

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        /** The sizes are accepted and not kept. */
        fun withAdSizes(vararg sizes: AdSize): Builder = this
        fun build(): BannerAdRequest = BannerAdRequest(slotId)
    }
}

class NativeAdRequest private constructor(internal val slotId: String?) {
    class Builder {
        private var slotId: String? = null

        fun withSlotId(slotId: String?): Builder = apply { this.slotId = slotId }
        /** The time is accepted and not kept. */
        fun withActivatedTime(time: Long): Builder = this
        fun build(): NativeAdRequest = NativeAdRequest(slotId)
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
