// The app's start, as the README runs it: Robolectric launches App and MainActivity, and this plays the
// Dart side with a short, fixed series of channel calls, printing each reply and every message that
// Android sends to Dart. It is not a test: it asserts nothing.
package example

import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import com.charm.joy.aifaceswap.hkmt.R
import com.elrelix.image.aiface.AppHelperPlugin
import com.elrelix.image.aiface.MainActivity
import com.elrelix.image.aiface.PrivacyPolicyDialog
import ad.plugin.UmAdPlugin
import com.google.android.gms.ads.AdmobStandIn
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.ads.BigoStandIn

@RunWith(RobolectricTestRunner::class)
class StartApp {
    private lateinit var dart: DartExecutor
    private var seen = 0

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Dart calls [method] on [channel]; the reply and what Android sent to Dart meanwhile are printed. */
    private fun call(channel: String, method: String, arguments: Any? = null): DartExecutor.Reply {
        val reply = dart.invokeMethod(channel, method, arguments)
        idle()
        println("Dart -> $channel.$method($arguments): $reply")
        printReceived()
        return reply
    }

    private fun printReceived() {
        dart.received.drop(seen).forEach { println("    Android -> Dart on ${it.channel}: ${describe(it.payload)}") }
        seen = dart.received.size
    }

    private fun describe(payload: Any?) = when (payload) {
        is io.flutter.plugin.common.MethodCall -> "${payload.method}(${payload.arguments})"
        is List<*> -> "event ${payload.firstOrNull()}"
        else -> payload.toString()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The host's part: utilcode starts itself through its provider, which Robolectric makes only when asked.
        app.contentResolver.acquireContentProviderClient("${app.packageName}.utilcode.fileprovider")!!.close()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val secure = main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        println("Started ${app.javaClass.name} and ${main.javaClass.name} (FLAG_SECURE: $secure)")
        for (plugin in listOf(AppHelperPlugin::class.java, UmAdPlugin::class.java)) {
            println("${plugin.simpleName} attached: ${main.flutterEngine!!.plugins.has(plugin)}")
        }
        dart = main.flutterEngine!!.dartExecutor

        // Consent.
        call("app_helper", "isAgreed")
        call("app_helper", "agree", mapOf("termsOfService" to "https://example.com/terms", "privacyPolicy" to "https://example.com/privacy"))
        val consent = shadowOf(app).nextStartedActivity
        println("Android opened ${consent.component!!.className} with ${consent.extras?.keySet()?.associateWith { consent.extras!!.get(it) }}")
        val dialog = Robolectric.buildActivity(PrivacyPolicyDialog::class.java, consent).setup().get()
        println("Consent text: ${dialog.requireViewById<android.widget.TextView>(R.id.tv_content).text}")
        println("Tapping \"agree\"")
        dialog.requireViewById<android.view.View>(R.id.tv_agree).performClick()
        printReceived()
        call("app_helper", "isAgreed")

        // Ads: the config, the networks, the scenes, one native and one banner view, one instance ad.
        call("um_ad", "getPlatformVersion")
        val item = { unit: String, adType: Int, adPlatform: Int -> mapOf("placement" to unit, "adType" to adType, "adPlatform" to adPlatform) }
        call("um_ad", "setAdConfigToApp", hashMapOf("config" to mapOf(
            "timeout" to 3_600_000,
            "placements" to listOf(mapOf("name" to "home", "priority" to 1, "groups" to "natives"),
                mapOf("name" to "bottom", "priority" to 1, "groups" to "banners")),
            "groups" to listOf(mapOf("name" to "natives", "priority" to 1, "items" to listOf(item("admob-native", 1, 2), item("bigo-native", 4, 2))),
                mapOf("name" to "banners", "priority" to 1, "items" to listOf(item("admob-banner", 1, 1)))),
        )))
        call("um_ad", "initBigo", "bigo-app-id")
        // The stand-ins fill without value unless told: AdMob's next fill earns 0.2 per impression, Bigo's bids 300 per mille.
        AdmobStandIn.nextFillValueMicros = 200_000
        BigoStandIn.nextBidPrice = 300.0
        call("um_ad", "preloadingNativeFromScenes", hashMapOf("scenes" to listOf("home")))
        call("um_ad", "preloadingBannerFromScenes", hashMapOf("scenes" to listOf("bottom")))
        call("um_ad", "initAdFinish", "ADMOB")
        call("um_ad", "initAdFinish", "BIGO")
        call("um_ad", "setCurPage", "home_page")
        val views = main.flutterEngine!!.platformViewsController
        val native = views.createView("um_ad_native_ad_view", 1, mapOf("scenes" to "home", "page" to "home_page", "channelId" to "native_1",
            "layoutMaxId" to "defaultMaxSmall", "layoutAdmobId" to "defaultAdmobSmall"))
        idle()
        println("Native view for \"home\" shows ${(native.getView() as ViewGroup).getChildAt(0)?.javaClass?.name}")
        printReceived()
        val banner = views.createView("um_ad_banner_ad_view", 2, mapOf("scenes" to "bottom", "statistics_scenes" to "home_bottom",
            "page" to "home_page", "channelId" to "banner_1"))
        idle()
        println("Banner view for \"bottom\" shows ${(banner.getView() as ViewGroup).getChildAt(0)?.javaClass?.name}")
        printReceived()

        call("um_ad", "createInstanceAd", hashMapOf("adId" to "admob-interstitial", "med" to "ADMOB", "type" to "Interstitial", "id" to 1))
        val channel = "um_ad_admob-interstitial_ADMOB_Interstitial_1"
        call("${channel}_event", "listen")
        // AdMob reports the impression with its paid value: this fill carries 0.5.
        AdmobStandIn.nextFillValueMicros = 500_000
        call(channel, "loadAd")
        call(channel, "showAd")
        call(channel, "dispose")
    }
}
