/*
 * Runs the same two scenarios for each network and format slot: a scene "s" backed by one ad unit
 * is loaded, shown in a platform view, reported and reloaded, or it fails on a blank unit and
 * retries. Each Slot gives the config item's adType and adPlatform, the mediation name sent to
 * initAdFinish, the native flag that picks the view type, and a check that recognises the view the
 * network puts into the container. start() must run first in each test: it opens the activity,
 * sets up MAX or Bigo where the slot needs it, then sends the config and the preload. Results are
 * read back as the events collected by dart.adEvents().
 */
package apptest

import android.view.View
import android.view.ViewGroup
import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.MaxStandIn
import com.charm.joy.aifaceswap.hkmt.R
import com.elrelix.image.aiface.MainActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdmobStandIn
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.YandexStandIn
import io.flutter.plugin.platform.PlatformView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import sg.bigo.ads.BigoStandIn

/** Each AdFactory slot, loaded and shown through the um_ad channel and its platform views. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class SceneAdsTest(private val slot: Slot) {

    /**
     * toString names each parameterised run, giving for example "MAX native".
     */
    class Slot(val adType: Int, val adPlatform: Int, val med: String, val native: Boolean, val isShownView: (View) -> Boolean) {
        override fun toString() = "$med ${if (native) "native" else "banner"}"
    }

    companion object {
        /**
         * adType stands for the network (1 ADMOB, 2 MAX, 4 BIGO, 7 YANDEX) and adPlatform 1 or 2
         * pairs with banner or native. Each slot is wrapped in an array because the runner takes
         * one array of arguments per run.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun slots() = listOf(
            Slot(1, 1, "ADMOB", false) { it is AdView },
            Slot(1, 2, "ADMOB", true) { it is com.google.android.gms.ads.nativead.NativeAdView },
            Slot(2, 1, "MAX", false) { it is MaxAdView },
            Slot(2, 2, "MAX", true) { it is MaxNativeAdView },
            Slot(4, 1, "BIGO", false) { it.parent != null && it.id != R.id.ad_container },
            Slot(4, 2, "BIGO", true) { it.id == R.id.ad_container },
            Slot(7, 1, "YANDEX", false) { it is BannerAdView },
            Slot(7, 2, "YANDEX", true) { it is com.yandex.mobile.ads.nativeads.NativeAdView },
        ).map { arrayOf<Any>(it) }
    }

    /**
     * Assigned by start(), so every test calls start() before touching main or dart.
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * A getter, so it always reads the dart handle of the activity that is current.
     */
    private val dart get() = main.get().dart

    /**
     * MAX gets its sdk set through initialize and Bigo is given its app key; idle() runs their
     * posted callbacks before the config arrives. setValue() comes before the config so the first
     * fill carries a value. The preload alone loads nothing: the first test expects no events
     * until initAdFinish.
     */
    private fun start(unit: String, withValue: Boolean) {
        main = Host.start()
        when (slot.med) {
            "MAX" -> AppLovinMAX.instance.initialize(Host.app) {}
            "BIGO" -> dart.invokeMethod("um_ad", "initBigo", "bigo-app")
        }
        idle()
        if (withValue) setValue()
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item(unit, slot.adType, slot.adPlatform)))
        dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("s")))
        idle()
    }

    /** The next fill carries 0.25 per impression. */
    private fun setValue() {
        // Every network is set to 0.25 per impression: 250_000 micros is 0.25, and a Bigo price of
        // 250 per mille is 0.25.
        when (slot.med) {
            "ADMOB" -> AdmobStandIn.nextFillValueMicros = 250_000
            "MAX" -> MaxStandIn.nextFillRevenue = 0.25
            "BIGO" -> BigoStandIn.nextBidPrice = 250.0
            "YANDEX" -> YandexStandIn.nextImpressionRevenueUsd = 0.25
        }
    }

    /**
     * Both views use the platform view id 7; the native or banner factory is picked by the slot.
     */
    private fun createView(): PlatformView {
        // No layout ids: each network's view falls back to its built-in layout.
        val params = mapOf("scenes" to "s", "channelId" to "view")
        return main.get().flutterEngine!!.platformViewsController
            .createView(if (slot.native) "um_ad_native_ad_view" else "um_ad_banner_ad_view", 7, params)
    }

    /**
     * Counts the collected events that have the given name.
     */
    private fun count(name: String) = dart.adEvents().count { it.first == name }

    @Test
    fun loadsOnceEnabledThenShowsReportsPreloadsAndHearsClicks() {
        start("unit-1", withValue = true)
        assertEquals(0, dart.adEvents().size)
        dart.invokeMethod("um_ad", "initAdFinish", slot.med)
        idle()
        // The test expects exactly one fill, with ad_type 2 for native and 1 for banner.
        val fill = dart.adEvents().single { it.first == "adFill" }.second
        assertEquals("unit-1", fill["adid"])
        assertEquals(slot.med, fill["med_source"])
        assertEquals(if (slot.native) 2 else 1, fill["ad_type"])
        assertEquals(0L, fill["loadtime"])
        val scene = Host.scenes(main.get()).getScene("s")!!
        assertTrue(scene.isReady())

        // The next ad, loaded as this one shows, carries a value too: a banner's impression may come after it.
        setValue()
        // Creating the view takes the ready ad, so the scene stops being ready until the reload
        // fills.
        val container = createView().getView() as ViewGroup
        val shown = container.getChildAt(0)
        assertTrue(slot.isShownView(shown))
        assertFalse(scene.isReady())
        // Runs the posted show, revenue and reload callbacks.
        idle()
        assertEquals(1, count("adShow"))
        // Revenue is expected as the Float 0.25, taken from setValue().
        assertEquals(0.25f, dart.adEvents().single { it.first == "adRevenue" }.second["revenue"])
        // Two loads and two fills: the first ad and the reload started by the show.
        assertEquals(2, count("adLoad"))
        assertEquals(2, count("adFill"))
        assertTrue(scene.isReady())

        (if (slot.med == "BIGO" && slot.native) shown.requireViewById<View>(R.id.ad_title) else shown).performClick()
        idle()
        assertEquals(1, count("adClick"))
    }

    @Test
    fun blankUnitFailsWithTheSdkErrorAndRetriesAfterTheWait() {
        start("", withValue = false)
        dart.invokeMethod("um_ad", "initAdFinish", slot.med)
        idle()
        val failed = dart.adEvents().single { it.first == "adLoadFailed" }.second
        assertNotEquals(0, failed["code"])
        assertTrue((failed["err_msg"] as String).isNotEmpty())
        // Nothing loaded, so a view shows nothing.
        assertEquals(0, (createView().getView() as ViewGroup).childCount)
        // Waiting 10 seconds lets the retry run; it fails again, and the second adLoad event is
        // expected to carry reload = 1.
        idleFor(10_000)
        assertEquals(2, count("adLoadFailed"))
        assertEquals(1, dart.adEvents().filter { it.first == "adLoad" }[1].second["reload"])
    }
}
