// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins): not the real engine.
package io.flutter.embedding.engine.plugins

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/** The engine's plug-ins: each is attached to the engine when added, and to the activity while one is attached. */
class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    private val plugins = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()
    private var activityBinding: ActivityPluginBinding? = null

    fun add(plugin: FlutterPlugin) {
        if (plugins.containsKey(plugin.javaClass)) return
        plugins[plugin.javaClass] = plugin
        plugin.onAttachedToEngine(binding)
        activityBinding?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
    }

    fun has(pluginClass: Class<out FlutterPlugin>) = plugins.containsKey(pluginClass)

    fun get(pluginClass: Class<out FlutterPlugin>): FlutterPlugin? = plugins[pluginClass]

    /**
     * A second attach replaces the binding without first detaching the plug-ins from the earlier
     * activity, unlike Flutter, which detaches the previous activity first.
     */
    fun attachToActivity(activity: Activity, lifecycle: Any) {
        val ab = ActivityPluginBinding(activity, lifecycle)
        activityBinding = ab
        binding.flutterEngine.platformViewsController.activity = activity
        plugins.values.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(ab) }
    }

    fun detachFromActivity() {
        if (activityBinding == null) return
        plugins.values.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
        activityBinding = null
        binding.flutterEngine.platformViewsController.activity = null
    }

    fun removeAll() {
        detachFromActivity()
        plugins.values.forEach { it.onDetachedFromEngine(binding) }
        plugins.clear()
    }
}
