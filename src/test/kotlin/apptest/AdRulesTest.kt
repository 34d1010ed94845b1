/*
 * Drives the ad plug-in over its um_ad method channel as Dart would, and checks the logEvent calls
 * it sends back, read through adEvents. Each pass starts a new activity and engine through
 * Host.start, so the event lists begin empty. The tests send setAdConfigToApp, then a preload
 * call, then initAdFinish, and drain the Robolectric main looper with idle. Cache timing is
 * checked with wall-clock sleeps, not looper time.
 */
package apptest

import com.applovin.applovin_max.AppLovinMAX
import com.applovin.sdk.MaxStandIn
import com.google.android.gms.ads.AdView
import android.view.View
import android.view.ViewGroup
import com.charm.joy.aifaceswap.hkmt.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the scene ads rest on: cache expiry, the collapsible AdMob banner, the revenue event's cache time, release. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest {

    /**
     * Counts the adLoad events this engine's Dart side has received so far.
     */
    private fun loads(dart: io.flutter.embedding.engine.dart.DartExecutor) = dart.adEvents().count { it.first == "adLoad" }

    @Test
    fun unshownAdmobAndYandexNativesReloadOnlyOnceTheirCacheExpired() {
        // The value 1 or 7 goes in as adType, with adPlatform 2 and a 300 ms cache timeout.
        for ((med, adType) in listOf("ADMOB" to 1, "YANDEX" to 7)) {
            val dart = Host.start().get().dart
            dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item("unit", adType, 2), timeout = 300))
            dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("s")))
            dart.invokeMethod("um_ad", "initAdFinish", med)
            idle()
            // A second initAdFinish, while the fill is still cached and unshown, must not start
            // another load, so the count stays at 1.
            dart.invokeMethod("um_ad", "initAdFinish", med)
            idle()
            assertEquals(med, 1, loads(dart))
            // The ads time their cache by the wall clock.
            Thread.sleep(350)
            // 350 ms passes the 300 ms timeout with 50 ms to spare, so this call reloads and the
            // count reaches 2.
            dart.invokeMethod("um_ad", "initAdFinish", med)
            idle()
            assertEquals(med, 2, loads(dart))
        }
    }

    @Test
    fun admobBannerIsCollapsibleUnlessDartTurnsItOff() {
        // The setting is sent before the config and the preload. Host.resetAds sets the plug-in's
        // default back to true before each pass.
        for (collapse in listOf(true, false)) {
            val main = Host.start()
            val dart = main.get().dart
            dart.invokeMethod("um_ad", "useCollapseBanner", collapse)
            dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item("unit", 1, 1)))
            dart.invokeMethod("um_ad", "preloadingBannerFromScenes", hashMapOf("scenes" to listOf("s")))
            dart.invokeMethod("um_ad", "initAdFinish", "ADMOB")
            idle()
            // The creation params pick scene s and channel b. The test expects the preloaded
            // AdView as the container's first child.
            val view = main.get().flutterEngine!!.platformViewsController
                .createView("um_ad_banner_ad_view", 1, mapOf("scenes" to "s", "channelId" to "b"))
            assertEquals(collapse, ((view.getView() as ViewGroup).getChildAt(0) as AdView).isCollapsible())
        }
    }

    @Test
    fun revenueEventCarriesTheTimeSinceTheFill() {
        val main = Host.start()
        val dart = main.get().dart
        // resetAds sets the MAX SDK object to null, so it must be initialised before initAdFinish
        // for MAX.
        AppLovinMAX.instance.initialize(Host.app) {}
        // The next MAX fill reports revenue 0.1, which the adRevenue event must carry.
        MaxStandIn.nextFillRevenue = 0.1
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item("unit", 2, 2)))
        dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("s")))
        dart.invokeMethod("um_ad", "initAdFinish", "MAX")
        idle()
        // The one-second wall-clock wait between fill and show sets the lower bound of cache_time.
        // The 5000 ms upper bound leaves room for slow runs.
        Thread.sleep(1000)
        main.get().flutterEngine!!.platformViewsController.createView("um_ad_native_ad_view", 1,
            mapOf("scenes" to "s", "channelId" to "n", "layoutMaxId" to "defaultMaxSmall", "layoutAdmobId" to "defaultAdmobSmall"))
        idle()
        val revenue = dart.adEvents().single { it.first == "adRevenue" }.second
        assertTrue(revenue["cache_time"] as Long in 1000L..5000L)
        // The next fill, loaded as the first shows, times its own load only.
        assertEquals(listOf(0L, 0L), dart.adEvents().filter { it.first == "adFill" }.map { it.second["loadtime"] })
        // The value is compared as 0.1f, so it must reach Dart as a Float, not as the Double set
        // above.
        assertEquals(0.1f, revenue["revenue"])
        assertFalse(dart.adEvents().any { it.first == "adLoadFailed" })
        assertTrue(dart.adEvents().any { it.first == "adShow" })
    }

    @Test
    fun anAdThatLeavesTheScreenIsReleased() {
        // A Bigo native replaced on screen by the next one hears no more clicks.
        var main = Host.start()
        var dart = main.get().dart
        // initBigo with an app id is sent before the config and before initAdFinish for BIGO.
        dart.invokeMethod("um_ad", "initBigo", "bigo-app")
        // The group holds a Bigo item and a Yandex item, but only natives are preloaded for scene
        // s.
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item("bigo-n", 4, 2), Host.item("yx-b", 7, 1)))
        dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("s")))
        dart.invokeMethod("um_ad", "initAdFinish", "BIGO")
        idle()
        val views = main.get().flutterEngine!!.platformViewsController
        val native = views.createView("um_ad_native_ad_view", 1, mapOf("scenes" to "s", "channelId" to "n")).getView() as ViewGroup
        val first = native.getChildAt(0)
        // Thirty seconds of looper time let the shown native be replaced. The old child must then
        // differ by identity from the current first child.
        idleFor(30_000)
        assertTrue(first !== native.getChildAt(0))
        // A click on the replaced view's title must produce no adClick event.
        first.requireViewById<View>(R.id.ad_title).performClick()
        idle()
        assertEquals(0, dart.adEvents().count { it.first == "adClick" })

        // The Yandex banner on screen leaves it when the engine goes.
        main = Host.start()
        dart = main.get().dart
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item("yx-b", 7, 1)))
        dart.invokeMethod("um_ad", "preloadingBannerFromScenes", hashMapOf("scenes" to listOf("s")))
        dart.invokeMethod("um_ad", "initAdFinish", "YANDEX")
        idle()
        val banner = main.get().flutterEngine!!.platformViewsController
            .createView("um_ad_banner_ad_view", 2, mapOf("scenes" to "s", "channelId" to "b")).getView() as ViewGroup
        val shown = banner.getChildAt(0)
        idle()
        // Pausing, stopping and destroying the activity tears down its engine. The banner captured
        // earlier must then have no parent.
        main.pause().stop().destroy()
        assertNull(shown.parent)
    }
}
