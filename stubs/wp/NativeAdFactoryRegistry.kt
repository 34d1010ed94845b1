// Stand-in for the google_mobile_ads Flutter plug-in's native ad factory registry: not the real plug-in; just enough for this app's calls.
package wp

import io.flutter.embedding.engine.FlutterEngine

/** Native ad factories, kept per engine and factory id. */
object NativeAdFactoryRegistry {
    private val factories = HashMap<FlutterEngine, MutableMap<String, NativeAdFactory>>()

    /** False (and the earlier factory kept) when the id is already registered for this engine. */
    fun register(engine: FlutterEngine, factoryId: String, factory: NativeAdFactory): Boolean {
        val byId = factories.getOrPut(engine) { HashMap() }
        if (byId.containsKey(factoryId)) return false
        byId[factoryId] = factory
        return true
    }

    /** Removes and returns the factory, or null when none was registered. */
    fun unregister(engine: FlutterEngine, factoryId: String): NativeAdFactory? {
        val byId = factories[engine] ?: return null
        val removed = byId.remove(factoryId)
        if (byId.isEmpty()) factories.remove(engine)
        return removed
    }

    /** The plug-in's side: the factory registered under that id, or null. */
    fun get(engine: FlutterEngine, factoryId: String): NativeAdFactory? = factories[engine]?.get(factoryId)
}
