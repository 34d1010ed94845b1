// Stand-in for Flutter's embedding (io.flutter.embedding.android): not the real engine. An Activity
// that makes a FlutterEngine in onCreate, configures it and attaches its plug-ins to itself.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference

open class FlutterActivity : Activity(), LifecycleOwner {
    private val activityLifecycle = ActivityLifecycle(this)
    override val lifecycle: Lifecycle get() = activityLifecycle

    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
        engine.plugins.attachToActivity(this, HiddenLifecycleReference(lifecycle))
        activityLifecycle.handle(Lifecycle.Event.ON_CREATE)
    }

    /** As Flutter does, registers the generated plug-ins, found by reflection. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
            .getDeclaredMethod("registerWith", FlutterEngine::class.java)
            .invoke(null, flutterEngine)
    }

    override fun onStart() {
        super.onStart()
        activityLifecycle.handle(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        activityLifecycle.handle(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        activityLifecycle.handle(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        activityLifecycle.handle(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        activityLifecycle.handle(Lifecycle.Event.ON_DESTROY)
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}

/** The activity's own Lifecycle: moves with the activity and tells its event observers. */
private class ActivityLifecycle(private val owner: LifecycleOwner) : Lifecycle() {
    private val observers = ArrayList<LifecycleEventObserver>()
    private var state = State.INITIALIZED
    override val currentState: State get() = state

    override fun addObserver(observer: LifecycleObserver) {
        val o = observer as? LifecycleEventObserver ?: return
        observers.add(o)
        // A late observer is brought up to the current state, as LifecycleRegistry does.
        var s = State.INITIALIZED
        while (s < state) {
            val event = Event.upFrom(s) ?: break
            o.onStateChanged(owner, event)
            s = event.targetState
        }
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handle(event: Event) {
        state = event.targetState
        observers.toList().forEach { it.onStateChanged(owner, event) }
    }
}
