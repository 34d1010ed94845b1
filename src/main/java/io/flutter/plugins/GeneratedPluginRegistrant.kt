package io.flutter.plugins

import ad.plugin.UmAdPlugin
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine

/**
 * Registers the app's Flutter plug-ins with the engine; FlutterActivity.configureFlutterEngine
 * finds it by reflection.
 */
object GeneratedPluginRegistrant {
    private const val TAG = "GeneratedPluginRegistrant"

    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        try {
            flutterEngine.plugins.add(UmAdPlugin())
        } catch (e: Exception) {
            Log.e(TAG, "Error registering plugin um_ad, ad.plugin.UmAdPlugin", e)
        }
    }
}
