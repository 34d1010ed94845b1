// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.activity): not the real engine.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
    fun onDetachedFromActivity()
}

/** [lifecycle] is a HiddenLifecycleReference around the activity's own Lifecycle, as in Flutter. */
class ActivityPluginBinding(val activity: Activity, val lifecycle: Any)
