/*
 * Runs one parameterised test class over fifteen mediation and format pairs, each with the event
 * names a full show must produce. Each case starts the app and sends createInstanceAd on um_ad. It
 * then talks on the ad's own channel, named from adId, med, type and id, and listens on that
 * channel's _event stream. Each event is a map whose name key holds the callback name and whose
 * other keys hold its parameters. The tests cover failure before any load, load revenue, the show
 * sequence, Bigo bid notices and disposal.
 */
package apptest

import ad.instance.InstanceAd
import ads.Ad2
import com.applovin.applovin_max.AppLovinMAX
import com.applovin.sdk.MaxStandIn
import com.elrelix.image.aiface.MainActivity
import com.google.android.gms.ads.AdmobStandIn
import com.ironsource.mediationsdk.IronSourceStandIn
import com.yandex.mobile.ads.common.YandexStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import sg.bigo.ads.BigoStandIn
import sg.bigo.ads.api.Bid

/** Each mediation/type pair of ad.instance.AdManager.createAd, driven over its channels as Dart drives it. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class InstanceAdsTest(private val med: String, private val type: String, private val shown: List<String>) {

    companion object {
        /**
         * A full-screen show must report show, impression and dismiss, in that order. Rewarded
         * formats add onRewarded between impression and dismiss.
         */
        private val fullScreen = listOf("onAdShow", "onAdImpression", "onAdDismissed")
        private val rewarded = listOf("onAdShow", "onAdImpression", "onRewarded", "onAdDismissed")

        /**
         * Each test name shows med and type. The third array element is the expected show
         * sequence.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
        fun pairs() = listOf(
            arrayOf("ADMOB", "Rewarded_Interstitial", rewarded),
            arrayOf("ADMOB", "OPEN", fullScreen),
            arrayOf("ADMOB", "Interstitial", fullScreen),
            arrayOf("ADMOB", "Rewarded_Video", rewarded),
            arrayOf("BIGO", "Rewarded_Video", rewarded),
            arrayOf("BIGO", "Interstitial", fullScreen),
            arrayOf("BIGO", "OPEN", fullScreen),
            arrayOf("IRONSOURCE", "Interstitial", fullScreen),
            arrayOf("IRONSOURCE", "Rewarded_Video", rewarded),
            arrayOf("MAX", "Rewarded_Video", rewarded),
            arrayOf("MAX", "Interstitial", fullScreen),
            arrayOf("MAX", "OPEN", fullScreen),
            arrayOf("YANDEX", "Rewarded_Video", rewarded),
            arrayOf("YANDEX", "Interstitial", fullScreen),
            arrayOf("YANDEX", "OPEN", fullScreen),
        )
    }

    /**
     * Set by create, so create must run before dart or instanceAds is used.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val dart get() = main.get().dart

    /** Starts the app with the mediation's SDK set up (IronSource only when [setUp]) and creates the ad. */
    private fun create(adId: String, setUp: Boolean = true): String {
        main = Host.start()
        // resetAds sets the MAX SDK object to null, so a MAX case must initialise it.
        if (med == "MAX") AppLovinMAX.instance.initialize(Host.app) {}
        // IronSource gets its key only when setUp is true, so the failure test can load against an
        // SDK that was never set up.
        if (med == "IRONSOURCE" && setUp) dart.invokeMethod("um_ad", "initIronSource", "is-key")
        idle()
        dart.invokeMethod("um_ad", "createInstanceAd", hashMapOf("adId" to adId, "med" to med, "type" to type, "id" to 3))
        // For adId unit, med ADMOB and type OPEN, this gives um_ad_unit_ADMOB_OPEN_3. The 3 is the
        // id sent just above.
        val channel = "um_ad_${adId}_${med}_${type}_3"
        assertTrue(dart.hasHandler(channel))
        // Listening starts before any call on the ad's channel, so the first events are recorded.
        dart.listen("${channel}_event")
        return channel
    }

    /**
     * Each event arrives as a map, so the payloads are cast to maps here.
     */
    private fun events(channel: String) = dart.eventsOn("${channel}_event").map { it as Map<*, *> }

    private fun instanceAds() = Host.instanceAds(main.get())

    @Test
    fun loadsThenShowsItsEventsInOrderAndDisposes() {
        val channel = create("unit")
        // showAd before any load still replies success, and the failure arrives only as an event.
        assertTrue(dart.invokeMethod(channel, "showAd").isSuccess)
        assertTrue(dart.invokeMethod(channel, "nothing").isNotImplemented)
        idle()
        assertEquals(listOf("onAdShowFailed"), events(channel).map { it["name"] })
        // The failure carries code 4 and Ad2.messageFor(4), the pair the AdMob classes send when
        // they hold no ad.
        assertEquals(4, events(channel)[0]["code"])
        assertEquals(Ad2.messageFor(4), events(channel)[0]["msg"])

        // Every network is primed before the load. For AdMob, 250,000 micros divided by 1,000,000
        // gives the 0.25 checked below.
        AdmobStandIn.nextFillValueMicros = 250_000
        MaxStandIn.nextFillRevenue = 0.25
        BigoStandIn.nextBidPrice = 250.0
        IronSourceStandIn.nextFillRevenue = 0.25
        YandexStandIn.nextImpressionRevenueUsd = 0.25
        assertTrue(dart.invokeMethod(channel, "loadAd").isSuccess)
        idle()
        val loaded = events(channel)[1]
        assertEquals("onAdLoaded", loaded["name"])
        // Yandex is primed with impression revenue only, so its load event is not checked for
        // revenue.
        if (med != "YANDEX") assertEquals(0.25, loaded["revenue"])

        if (med == "BIGO") {
            // Both notices must reach the SDK's Bid with the price and bidder as sent, and the
            // loss also keeps its reason.
            assertTrue(dart.invokeMethod(channel, "notifyWin", hashMapOf("secPrice" to 0.1, "secBidder" to "max")).isSuccess)
            assertTrue(dart.invokeMethod(channel, "notifyLoss", hashMapOf("secPrice" to 0.4, "secBidder" to "max", "lossReason" to 2)).isSuccess)
            val bid = bigoBid(instanceAds().single()!!)
            assertEquals("win price=0.1 bidId=max", bid.lastWin)
            assertEquals("loss price=0.4 bidId=max reason=2", bid.lastLoss)
        }

        dart.invokeMethod(channel, "showAd")
        idle()
        // drop(2) skips the early show failure and the load event, leaving only the events from
        // this show.
        assertEquals(shown, events(channel).drop(2).map { it["name"] })

        if (med == "ADMOB" || med == "BIGO") {
            // A loaded ad loads again; this fill carries no paid value, yet a rewarded ad still rewards.
            val before = events(channel).size
            dart.invokeMethod(channel, "loadAd")
            idle()
            dart.invokeMethod(channel, "showAd")
            idle()
            // For AdMob, no paid event fires on this fill, so onAdImpression is removed from the
            // expected list. Bigo keeps the full list.
            val again = if (med == "ADMOB") shown - "onAdImpression" else shown
            assertEquals(listOf("onAdLoaded") + again, events(channel).drop(before).map { it["name"] })
        }

        // dispose must reply success and remove the ad from the plug-in's instance list.
        assertTrue(dart.invokeMethod(channel, "dispose").isSuccess)
        assertTrue(instanceAds().isEmpty())
    }

    /**
     * Reads the Bigo SDK ad from the one field typed in sg.bigo.ads.api, then calls its getBid.
     * single fails the test unless exactly one such field exists.
     */
    private fun bigoBid(ad: Any?): Bid {
        val field = ad!!.javaClass.declaredFields.single { it.type.name.startsWith("sg.bigo.ads.api.") }
        val sdkAd = field.apply { isAccessible = true }.get(ad)
        return sdkAd.javaClass.getMethod("getBid").invoke(sdkAd) as Bid
    }

    @Test
    fun aBlankAdIdOrAnUnreadySdkFailsTheLoadWithItsCodeAndMessage() {
        // IronSource fails on an SDK that was never set up, with a real unit id. Every other
        // network fails on an empty adId.
        val channel = if (med == "IRONSOURCE") create("unit", setUp = false) else create("")
        dart.invokeMethod(channel, "loadAd")
        idle()
        // single requires exactly one event, the load failure, and it must carry an Int code and a
        // non-empty message.
        val failed = events(channel).single()
        assertEquals("onAdLoadFailed", failed["name"])
        assertTrue(failed["code"] is Int)
        assertFalse((failed["msg"] as String).isEmpty())
    }
}
