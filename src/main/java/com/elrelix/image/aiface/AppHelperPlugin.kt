/*
 * Exposes a Flutter method channel named "app_helper" that reports and requests the user's
 * consent, using the boolean "pref_agreed" in the "sp" shared preferences. For "agree", if no
 * consent is stored, the pending Result is kept in a companion field and PrivacyPolicyDialog is
 * started on the UI thread. That dialog later writes the flag and completes the saved Result.
 * Context is only available after onAttachedToEngine, so calls made before attachment see no
 * consent.
 */
package com.elrelix.image.aiface

import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AppHelperPlugin : FlutterPlugin, MethodCallHandler {
    private var context: Context? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_helper")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            Log.d("xha333", "onMethodCall method: ${call.method}, argument: ${call.arguments}")
            when {
                "agree" == call.method -> {
                    // A null context and a missing key both fall back to false, so in either case
                    // the dialog is shown.
                    var agreed = context?.getSharedPreferences("sp", Context.MODE_PRIVATE)?.getBoolean("pref_agreed", false) ?: false
                    if (agreed) {
                        result.success(true)
                        return
                    }
                    // Kept for the consent screen, which answers it when the user agrees.
                    lastResult = result
                    // 打开隐私政策得activity
                    ActivityUtils.getTopActivity().runOnUiThread { showPrivacyPolicy(call) }
                }
                "isAgreed" == call.method -> {
                    // Unlike "agree", this has no fallback, so the Dart side receives null when
                    // context is null.
                    var agreed = context?.getSharedPreferences("sp", Context.MODE_PRIVATE)?.getBoolean("pref_agreed", false)
                    result.success(agreed)
                }
                else -> {
                    result.notImplemented()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Copies both link arguments into extras under the same keys the dialog reads back,
         * substituting an empty string when an argument is absent.
         */
        private fun showPrivacyPolicy(call: MethodCall) {
            val intent = Intent(ActivityUtils.getTopActivity(), PrivacyPolicyDialog::class.java)
            intent.putExtra("termsOfService", (call.argument<String>("termsOfService") ?: ""))
            intent.putExtra("privacyPolicy", (call.argument<String>("privacyPolicy") ?: ""))
            ActivityUtils.startActivity(intent)
        }

        /**
         * Only one pending Result is held, so a second "agree" call made before the dialog answers
         * replaces the first.
         */
        private var lastResult: Result? = null

        fun getLastResult(): Result? {
            return lastResult
        }
    }
}
