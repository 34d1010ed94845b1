/*
 * Starts the app through Host and checks the host activity. It covers the secure window, both
 * plug-ins on the engine, and the consent flow behind agree and isAgreed on the app_helper
 * channel. That flow stores pref_agreed in the sp preferences. agree's reply stays unanswered
 * until the user acts on the consent screen.
 */
package apptest

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ad.plugin.UmAdPlugin
import com.charm.joy.aifaceswap.hkmt.R
import com.elrelix.image.aiface.AppHelperPlugin
import com.elrelix.image.aiface.PrivacyPolicyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric gives each test a fresh Application, so the preferences start empty.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startShowsSecureWindowWithBothPluginsAttached() {
        val activity = Host.start().get()
        // FLAG_SECURE is one bit of the window flags. A nonzero AND means it is set, which keeps
        // the window out of screenshots.
        assertNotEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        val engine = activity.flutterEngine!!
        assertTrue(engine.plugins.has(AppHelperPlugin::class.java))
        assertTrue(engine.plugins.has(UmAdPlugin::class.java))
        assertTrue(activity.dart.hasHandler("app_helper"))
        // The ad classes read AdManager.activity to load and show, so it must hold this activity
        // once the app has started.
        assertEquals(activity, ad.plugin.AdManager.activity)
    }

    @Test
    fun isAgreedIsFalseOnAFreshInstallAndUnknownMethodsAreNotImplemented() {
        val dart = Host.start().get().dart
        // With no stored consent, isAgreed answers false.
        assertEquals(false, dart.invokeMethod("app_helper", "isAgreed").value)
        // Any method name the handler does not know gets the not-implemented reply.
        assertTrue(dart.invokeMethod("app_helper", "nothing").isNotImplemented)
    }

    @Test
    fun agreeShowsTheConsentScreenWhoseAgreeAnswersTrueAndIsRemembered() {
        val main = Host.start().get()
        val urls = mapOf("termsOfService" to "https://example.com/terms", "privacyPolicy" to "https://example.com/privacy")
        // agree takes both URLs in its argument map.
        val reply = main.dart.invokeMethod("app_helper", "agree", urls)
        assertFalse(reply.answered)
        // Asked while the screen is open, isAgreed answers at once and leaves agree's answer to the screen.
        assertEquals(false, main.dart.invokeMethod("app_helper", "isAgreed").value)

        // The consent screen is started on the Application. The test builds PrivacyPolicyDialog
        // from that same intent, so the screen receives what agree sent.
        val started = shadowOf(Host.app).nextStartedActivity
        assertEquals(PrivacyPolicyDialog::class.java.name, started.component!!.className)
        val dialog = Robolectric.buildActivity(PrivacyPolicyDialog::class.java, started).setup().get()

        // A browser, so that the titles' links resolve.
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        // Both the activity and its https VIEW filter are needed for the package manager to match
        // the links.
        shadowOf(Host.app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(Host.app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        val content = dialog.requireViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The content text must carry exactly two clickable spans, covering the two titles in this
        // order.
        assertEquals(listOf("《会员服务协议》", "《隐私政策》"), spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        spans.forEach { it.onClick(content) }
        // Each span click starts one activity. Together their data must be exactly the two URLs
        // sent, in any order.
        val opened = listOf(shadowOf(Host.app).nextStartedActivity, shadowOf(Host.app).nextStartedActivity)
        assertEquals(urls.values.toSet(), opened.map { it.dataString }.toSet())

        // Tapping agree must answer the pending reply with true, finish the screen and store
        // pref_agreed as true.
        dialog.requireViewById<View>(R.id.tv_agree).performClick()
        assertTrue(reply.isSuccess)
        assertEquals(true, reply.value)
        assertTrue(dialog.isFinishing)
        assertTrue(Host.app.getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("pref_agreed", false))

        // Once consent is stored, agree answers true at once and starts no new screen.
        assertEquals(true, main.dart.invokeMethod("app_helper", "isAgreed").value)
        assertEquals(true, main.dart.invokeMethod("app_helper", "agree", urls).value)
        assertEquals(null, shadowOf(Host.app).nextStartedActivity)
    }
}
