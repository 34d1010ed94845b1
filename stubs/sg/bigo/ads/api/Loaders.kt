// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.BigoStandIn
import sg.bigo.ads.postMain

// Every load answers later on the main thread: a blank slot id fails with an AdError, any other
// slot id fills with an ad made from it. The bid price set on BigoStandIn is used by the next fill.

internal fun blankSlotError() = AdError(1, "Invalid slot id: the slot id is blank")

/** Takes the price set on the test hook for this fill, if any. */
internal fun takeBid(): Bid? {
    val price = BigoStandIn.nextBidPrice ?: return null
    BigoStandIn.nextBidPrice = null
    return Bid(price)
}

private fun <T> answerLater(slotId: String?, listener: AdLoadListener<T>?, make: (slotId: String) -> T) {
    postMain {
        if (slotId.isNullOrBlank()) {
            listener?.onError(blankSlotError())
        } else {
            listener?.onAdLoaded(make(slotId))
        }
    }
}

class BannerAdLoader private constructor(private val listener: AdLoadListener<BannerAd>?) {
    /** Fails with code 2 when BigoAdSdk.initialize was never called (the banner view needs its context). */
    fun loadAd(request: BannerAdRequest) {
        postMain {
            val context = BigoAdSdk.context
            when {
                request.slotId.isNullOrBlank() -> listener?.onError(blankSlotError())
                context == null -> listener?.onError(AdError(2, "SDK not initialized"))
                else -> listener?.onAdLoaded(BannerAd(context, request.slotId, takeBid()))
            }
        }
    }

    class Builder {
        private var listener: AdLoadListener<BannerAd>? = null

        fun withAdLoadListener(listener: AdLoadListener<BannerAd>): Builder = apply { this.listener = listener }
        fun build(): BannerAdLoader = BannerAdLoader(listener)
    }
}

class NativeAdLoader private constructor(private val listener: AdLoadListener<NativeAd>?) {
    fun loadAd(request: NativeAdRequest) {
        answerLater(request.slotId, listener) { NativeAd(it, takeBid()) }
    }

    class Builder {
        private var listener: AdLoadListener<NativeAd>? = null

        fun withAdLoadListener(listener: AdLoadListener<NativeAd>): Builder = apply { this.listener = listener }
        fun build(): NativeAdLoader = NativeAdLoader(listener)
    }
}

class InterstitialAdLoader private constructor(private val listener: AdLoadListener<InterstitialAd>?) {
    fun loadAd(request: InterstitialAdRequest) {
        answerLater(request.slotId, listener) { InterstitialAd(takeBid()) }
    }

    class Builder {
        private var listener: AdLoadListener<InterstitialAd>? = null

        fun withAdLoadListener(listener: AdLoadListener<InterstitialAd>): Builder = apply { this.listener = listener }
        fun build(): InterstitialAdLoader = InterstitialAdLoader(listener)
    }
}

class RewardVideoAdLoader private constructor(private val listener: AdLoadListener<RewardVideoAd>?) {
    fun loadAd(request: RewardVideoAdRequest) {
        answerLater(request.slotId, listener) { RewardVideoAd(takeBid()) }
    }

    class Builder {
        private var listener: AdLoadListener<RewardVideoAd>? = null

        fun withAdLoadListener(listener: AdLoadListener<RewardVideoAd>): Builder = apply { this.listener = listener }
        fun build(): RewardVideoAdLoader = RewardVideoAdLoader(listener)
    }
}

class SplashAdLoader private constructor(private val listener: AdLoadListener<SplashAd>?) {
    fun loadAd(request: SplashAdRequest) {
        answerLater(request.slotId, listener) { SplashAd(takeBid()) }
    }

    class Builder {
        private var listener: AdLoadListener<SplashAd>? = null

        fun withAdLoadListener(listener: AdLoadListener<SplashAd>): Builder = apply { this.listener = listener }
        fun build(): SplashAdLoader = SplashAdLoader(listener)
    }
}
