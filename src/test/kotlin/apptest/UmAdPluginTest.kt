/*
 * Drives the um_ad method channel through MainActivity's dart handle and checks the answers, the
 * state kept in AdManager and PlacementCache, scene readiness, the platform views, and the events
 * and channel calls sent back to Dart. The covered paths are simple calls, config parsing and
 * caching, scenes preloaded before their config, debug demo units and choosing among native ads by
 * value. They also cover banner refresh tied to the current page, activity pause, resume, destroy
 * and config-change reattach, the custom native ad factory, and the SDK set-up calls. MAX tests
 * start through startWithMax, because MAX ad objects are built from the sdk that initialize()
 * sets.
 */
package apptest

import ad.plugin.AdManager
import ad.plugin.PlacementCache
import ad.plugin.UmAdPlugin
import com.elrelix.image.aiface.MainActivity
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import org.robolectric.Robolectric
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.applovin_max.AppLovinMAX
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.MaxStandIn
import com.charm.joy.aifaceswap.hkmt.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.ads.BigoStandIn
import wp.NativeAdFactoryRegistry

@RunWith(RobolectricTestRunner::class)
class UmAdPluginTest {

    /**
     * initialize posts its callback, so idle() runs it before the test goes on.
     */
    private fun startWithMax() = Host.start().also {
        AppLovinMAX.instance.initialize(Host.app) {}
        idle()
    }

    @Test
    fun simpleCallsAnswerAndInitAdFinishEnablesTheNetwork() {
        val dart = Host.start().get().dart
        assertTrue((dart.invokeMethod("um_ad", "getPlatformVersion").value as String).startsWith("Android "))
        assertTrue(dart.invokeMethod("um_ad", "nothing").isNotImplemented)
        // Enabling one network leaves the others off: BIGO turns on only isBigoEnabled.
        dart.invokeMethod("um_ad", "initAdFinish", "BIGO")
        assertTrue(AdManager.isBigoEnabled)
        assertFalse(AdManager.isMaxEnabled)
    }

    @Test
    fun createInstanceAdOfAnUnknownTypeOrMediationCreatesNothing() {
        val main = Host.start()
        val dart = main.get().dart
        dart.invokeMethod("um_ad", "createInstanceAd", hashMapOf("adId" to "u", "med" to "ADMOB", "type" to "Banner", "id" to 1))
        dart.invokeMethod("um_ad", "createInstanceAd", hashMapOf("adId" to "u", "med" to "OTHER", "type" to "Interstitial", "id" to 1))
        assertFalse(dart.hasHandler("um_ad_u_ADMOB_Banner_1"))
        assertFalse(dart.hasHandler("um_ad_u_OTHER_Interstitial_1"))
        assertTrue(Host.instanceAds(main.get()).isEmpty())
    }

    @Test
    fun configOfAPlacementForTwoScenesIsExpandedAndCached() {
        val dart = Host.start().get().dart
        val config = hashMapOf<String, Any>("config" to mapOf(
            "timeout" to 5000,
            "placements" to listOf(mapOf("name" to "a, b", "priority" to 3, "groups" to "g1,g2"), mapOf("name" to "c", "groups" to "g2")),
            "groups" to listOf(
                mapOf("name" to "g2", "priority" to 7, "items" to listOf(Host.item("u2", 2, 2))),
                mapOf("name" to "g1", "priority" to 1, "items" to listOf(Host.item("u1", 1, 1))),
            ),
        ))
        assertTrue(dart.invokeMethod("um_ad", "setAdConfigToApp", config).isSuccess)
        assertEquals(5000L, AdManager.adTimeout)
        for (scene in listOf("a", "b")) {
            assertEquals(3, PlacementCache.getPlacement(scene)!!.priority)
            val group = PlacementCache.getGroup(scene)!!
            // Items follow the config's group order; the first matched group gives the priority.
            assertEquals(listOf("u2", "u1"), group.items!!.map { it.placement })
            assertEquals(7, group.priority)
        }
        assertEquals(listOf("u2"), PlacementCache.getGroup("c")!!.items!!.map { it.placement })

        val malformed = dart.invokeMethod("um_ad", "setAdConfigToApp", hashMapOf<String, Any>("config" to "not a config"))
        assertTrue(malformed.isSuccess)
        assertNull(malformed.value)
        assertEquals(5000L, AdManager.adTimeout)
    }

    @Test
    fun sceneAskedForBeforeALateConfigLoadsWhenTheConfigComes() {
        val dart = Host.start().get().dart
        // Scene "late" is asked for before any config exists and before YANDEX is enabled.
        dart.invokeMethod("um_ad", "preloadingBannerFromScenes", hashMapOf("scenes" to listOf("late")))
        dart.invokeMethod("um_ad", "initAdFinish", "YANDEX")
        idle()
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("late", Host.item("yx-late-1", 7, 1)))
        idle()
        // Once the config arrives, the waiting scene loads its unit: adLoad then adFill, and the
        // fill at index 1 carries scene_alias "late".
        assertEquals(listOf("adLoad" to "yx-late-1", "adFill" to "yx-late-1"), dart.adEvents().map { it.first to it.second["adid"] })
        assertEquals("late", dart.adEvents()[1].second["scene_alias"])
    }

    @Test
    fun debugGivesTheYandexSceneAdsTheirDemoUnits() {
        val dart = Host.start().get().dart
        dart.invokeMethod("um_ad", "setIsDebug", true)
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("s", Host.item("yx-real-b", 7, 1), Host.item("yx-real-n", 7, 2)))
        dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("s")))
        dart.invokeMethod("um_ad", "initAdFinish", "YANDEX")
        idle()
        assertEquals(listOf("demo-banner-yandex", "demo-native-app-yandex"),
            dart.adEvents().filter { it.first == "adLoad" }.map { it.second["adid"] })
    }

    @Test
    fun nativeViewShowsTheBestReadyAdOnceAndBigoBidsHearTheOutcome() {
        val main = startWithMax()
        val dart = main.get().dart
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("home", Host.item("max-1", 2, 2), Host.item("bigo-1", 4, 2)))
        dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("home")))
        MaxStandIn.nextFillRevenue = 0.5
        BigoStandIn.nextBidPrice = 300.0
        dart.invokeMethod("um_ad", "initAdFinish", "MAX")
        dart.invokeMethod("um_ad", "initAdFinish", "BIGO")
        dart.invokeMethod("um_ad", "setCurPage", "p1")
        idle()
        val params = mapOf("scenes" to "home", "page" to "p1", "channelId" to "native_1",
            "layoutMaxId" to "defaultMaxSmall", "layoutAdmobId" to "defaultAdmobSmall")
        val view = main.get().flutterEngine!!.platformViewsController.createView("um_ad_native_ad_view", 1, params)
        val container = view.getView() as ViewGroup
        // MAX earns 0.5 per impression, Bigo 300 per mille = 0.3: MAX shows, in its layout.
        assertTrue(container.getChildAt(0) is MaxNativeAdView)
        assertEquals(listOf("onAdShow"), dart.callsOn("native_1").map { it.method })
        // Bigo hears MAX's price per mille and the reason "lower than the highest price".
        assertTrue(bigoNativeBid(main.get()).lastLoss!!.matches(Regex("loss price=500.0 bidId=.* reason=101")))
        // The view's page is current: the refresh shows the next ready ad, and onAdShow is not sent again.
        val first = container.getChildAt(0)
        // After 30 seconds the refresh has put another ad in the container, yet only one call,
        // onAdShow, is expected on native_1.
        idleFor(30_000)
        assertTrue(first !== container.getChildAt(0))
        assertEquals(1, dart.callsOn("native_1").size)
    }

    /**
     * Reads the scene adapter's private "ads" list by reflection, expects exactly one BigoNativeAd
     * in it and returns the bid of its loaded ad.
     */
    private fun bigoNativeBid(activity: com.elrelix.image.aiface.MainActivity): sg.bigo.ads.api.Bid {
        val adapter = Host.scenes(activity).getScene("home")!!
        val ads = adapter.javaClass.getDeclaredField("ads").apply { isAccessible = true }.get(adapter) as List<*>
        val bigo = ads.filterIsInstance<ads.bigo.BigoNativeAd>().single()
        return bigo.loadedAd!!.bid!!
    }

    @Test
    fun bannerViewShowsForItsPageAndCarriesTheStatisticsScene() {
        val main = startWithMax()
        val dart = main.get().dart
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("bottom", Host.item("max-b", 2, 1)))
        dart.invokeMethod("um_ad", "preloadingBannerFromScenes", hashMapOf("scenes" to listOf("bottom")))
        dart.invokeMethod("um_ad", "initAdFinish", "MAX")
        dart.invokeMethod("um_ad", "setCurPage", "p2")
        val params = mapOf("scenes" to "bottom", "statistics_scenes" to "home_bottom", "page" to "p1",
            "channelId" to "banner_1", "autoRefreshInterval" to 1000)
        val view = main.get().flutterEngine!!.platformViewsController.createView("um_ad_banner_ad_view", 2, params)
        idle()
        val container = view.getView() as FrameLayout
        assertEquals(listOf("onAdShow"), dart.callsOn("banner_1").map { it.method })
        assertEquals(1, container.childCount)
        assertEquals("home_bottom", dart.adEvents().last { it.first == "adShow" }.second["scene_alias"])
        val shown = container.getChildAt(0)
        // The next banner is ready, but the page is another: the refresh keeps the banner shown.
        idleFor(3000)
        assertEquals(shown, container.getChildAt(0))
        dart.invokeMethod("um_ad", "setCurPage", "p1")
        idle()
        assertTrue(shown != container.getChildAt(0))
        assertEquals(1, dart.callsOn("banner_1").size)
    }

    @Test
    fun resumeAndPauseSwitchScenesAndDetachDisposesEverything() {
        val main = Host.start()
        val scenes = Host.scenes(main.get())
        assertTrue(scenes.enabled)
        main.pause()
        assertFalse(scenes.enabled)
        main.resume()
        assertTrue(scenes.enabled)

        val dart = main.get().dart
        val engine = main.get().flutterEngine!!
        assertTrue(NativeAdFactoryRegistry.get(engine, "customNativeAdFactory") != null)
        dart.invokeMethod("um_ad", "setAdConfigToApp", Host.config("home", Host.item("admob-1", 1, 2)))
        dart.invokeMethod("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("home")))
        dart.invokeMethod("um_ad", "createInstanceAd", hashMapOf("adId" to "y1", "med" to "YANDEX", "type" to "Interstitial", "id" to 1))
        dart.listen("um_ad_y1_YANDEX_Interstitial_1_event")
        dart.invokeMethod("um_ad_y1_YANDEX_Interstitial_1", "loadAd")
        idle()
        // After destroy the scene is gone and the factory is unregistered, while the
        // interstitial's channel still answers showAd. The last event on its event channel is
        // expected to carry code 4.
        main.pause().stop().destroy()
        assertNull(scenes.getScene("home"))
        assertNull(NativeAdFactoryRegistry.get(engine, "customNativeAdFactory"))
        dart.invokeMethod("um_ad_y1_YANDEX_Interstitial_1", "showAd")
        idle()
        assertEquals(4, (dart.eventsOn("um_ad_y1_YANDEX_Interstitial_1_event").last() as Map<*, *>)["code"])
    }

    @Test
    fun aConfigChangeMovesThePluginToTheNewActivity() {
        val first = Host.start()
        val plugin = first.get().flutterEngine!!.plugins.get(UmAdPlugin::class.java) as UmAdPlugin
        val scenes = Host.scenes(first.get())
        first.pause()
        plugin.onDetachedFromActivityForConfigChanges()
        val next = Robolectric.buildActivity(MainActivity::class.java)
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(next.get(), HiddenLifecycleReference(next.get().lifecycle)))
        assertEquals(next.get(), AdManager.activity)
        next.setup()
        assertTrue(scenes.enabled)
        next.pause()
        assertFalse(scenes.enabled)
    }

    @Test
    fun customNativeAdFactoryBindsAnAdmobNativeAd() {
        val main = Host.start()
        val factory = NativeAdFactoryRegistry.get(main.get().flutterEngine!!, "customNativeAdFactory")!!
        var loaded: NativeAd? = null
        AdLoader.Builder(main.get(), "admob-native").forNativeAd { loaded = it }.withAdListener(object : AdListener() {}).build()
            .loadAd(AdRequest.Builder().build())
        idle()
        val view: NativeAdView = factory.createNativeAd(loaded!!, null)
        assertEquals(loaded, view.nativeAd)
        assertEquals(loaded!!.headline, view.requireViewById<TextView>(R.id.ad_headline).text.toString())
    }

    @Test
    fun sdkSetUpCallsAnswerFalseForAnEmptyKeyAndTrueOnceSetUp() {
        val dart = Host.start().get().dart
        for (method in listOf("initBigo", "initIronSource")) {
            assertEquals(false, dart.invokeMethod("um_ad", method, "").value)
            val first = dart.invokeMethod("um_ad", method, "key")
            assertFalse(first.answered)
            idle()
            assertEquals(true, first.value)
            assertEquals(true, dart.invokeMethod("um_ad", method, "key").value)
        }
    }
}
