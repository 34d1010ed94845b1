// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins): not the real engine.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Unlike Flutter's, this binding gives no texture registry or assets.
     */
    class FlutterPluginBinding(
        val applicationContext: Context,
        val flutterEngine: FlutterEngine,
        val binaryMessenger: BinaryMessenger,
        val platformViewRegistry: PlatformViewRegistry,
    )
}
