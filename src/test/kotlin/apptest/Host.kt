package apptest

import ad.plugin.AdManager
import ad.plugin.PlacementCache
import ad.plugin.UmAdPlugin
import ads.SceneManager
import ads.bigo.BigoSdkInitializer
import ironsource.IronSourceInitializer
import com.applovin.applovin_max.AppLovinMAX
import com.applovin.sdk.MaxStandIn
import com.google.android.gms.ads.AdmobStandIn
import com.ironsource.mediationsdk.IronSourceStandIn
import com.yandex.mobile.ads.common.YandexStandIn
import sg.bigo.ads.BigoStandIn
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import android.app.Application
import com.elrelix.image.aiface.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app as Android would and gives the tests the Dart side of its engine. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun start(): ActivityController<MainActivity> {
        resetAds()
        // The host's part: utilcode starts itself through its provider, which Robolectric makes only when asked.
        app.contentResolver.acquireContentProviderClient("com.charm.joy.aifaceswap.hkmt.utilcode.fileprovider")!!.close()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The plug-in keeps its state in objects; each test starts from a fresh install. */
    fun resetAds() {
        AdManager.enabledNetworks.clear()
        AdManager.adConfig = null
        AdManager.activity = null
        AdManager.debug = false
        AdManager.adTimeout = -1
        AdManager.collapseBannerEnabled = true
        PlacementCache.rebuildCache()
        AdmobStandIn.nextFillValueMicros = null
        MaxStandIn.nextFillRevenue = null
        YandexStandIn.nextImpressionRevenueUsd = null
        BigoStandIn.nextBidPrice = null
        IronSourceStandIn.reset()
        AppLovinMAX.instance.sdk = null
        // A fresh process: the SDK initialisers forget that they ran.
        for (initializer in listOf(IronSourceInitializer::class.java, BigoSdkInitializer::class.java)) {
            initializer.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        }
    }

    /** The Dart side's config for one scene served by one group of items. */
    fun config(scene: String, vararg items: Map<String, Any?>, timeout: Long? = null) = hashMapOf<String, Any>(
        "config" to mapOf(
            "timeout" to timeout,
            "placements" to listOf(mapOf("name" to scene, "priority" to 1, "groups" to "g")),
            "groups" to listOf(mapOf("name" to "g", "priority" to 1, "items" to items.toList())),
        )
    )

    fun item(unit: String, adType: Int, adPlatform: Int) = mapOf("placement" to unit, "adType" to adType, "adPlatform" to adPlatform)

    /** The plug-in's scene manager, as the app built it. */
    fun scenes(activity: MainActivity): SceneManager {
        val plugin = activity.flutterEngine!!.plugins.get(UmAdPlugin::class.java)!!
        return UmAdPlugin::class.java.getDeclaredField("adAdapterCore").apply { isAccessible = true }.get(plugin) as SceneManager
    }

    /** The instance ads the plug-in holds now. */
    fun instanceAds(activity: MainActivity): MutableList<*> {
        val plugin = activity.flutterEngine!!.plugins.get(UmAdPlugin::class.java)!!
        val manager = UmAdPlugin::class.java.getDeclaredField("instanceAdManager").apply { isAccessible = true }.get(plugin)
        return manager.javaClass.getDeclaredField("instanceAds").apply { isAccessible = true }.get(manager) as MutableList<*>
    }
}

val MainActivity.dart: DartExecutor get() = flutterEngine!!.dartExecutor

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The logEvent calls sent to Dart on um_ad: (eventName, eventParam). */
@Suppress("UNCHECKED_CAST")
fun DartExecutor.adEvents(): List<Pair<String, Map<String, Any?>>> = callsOn("um_ad").filter { it.method == "logEvent" }.map {
    val args = it.arguments as Map<String, Any?>
    args["eventName"] as String to args["eventParam"] as Map<String, Any?>
}
