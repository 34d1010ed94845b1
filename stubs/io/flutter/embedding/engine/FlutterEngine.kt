// Stand-in for Flutter's embedding (io.flutter.embedding.engine): not the real engine. There is no
// Dart VM: the DartExecutor plays the Dart side and PlatformViewsController creates the views a
// Dart widget would ask for.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val platformViewsController = PlatformViewsController(context.applicationContext)
    val plugins = PluginRegistry(
        FlutterPlugin.FlutterPluginBinding(context.applicationContext, this, dartExecutor, platformViewsController)
    )

    fun destroy() = plugins.removeAll()
}

class PlatformViewsController(private val appContext: Context) : PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()
    var activity: Activity? = null

    override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        if (factories.containsKey(viewTypeId)) return false
        factories[viewTypeId] = factory
        return true
    }

    /** A Dart widget asks for a view; it is shown in the activity's content, as Flutter composes it. */
    fun createView(viewType: String, viewId: Int, creationParams: Any?): PlatformView {
        val factory = factories[viewType] ?: throw IllegalStateException("no factory for $viewType")
        val view = factory.create(activity ?: appContext, viewId, creationParams)
        activity?.findViewById<ViewGroup>(android.R.id.content)?.addView(view.getView())
        return view
    }
}
