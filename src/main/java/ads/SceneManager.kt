/*
 * Keeps one NativeAdAdapter per scene id, built on the activity and one AdFactory shared by all
 * scenes, and loads each one when it is added. destroyScenes destroys them all and empties the
 * map.
 */
package ads

import ad.plugin.AdManager

class SceneManager(
    private var eventLog: EventLog,
    val pageManager: PageManager
) {
    private val adFactory = AdFactory(eventLog)
    private val scenes = mutableMapOf<String, NativeAdAdapter?>()
    var enabled = false
    fun destroyScenes() {
        // Walks a copied list, not the live map, while the adapters are destroyed.
        scenes.toList().forEach {
            it.second?.destroy()
        }
        scenes.clear()
    }

    fun getScene(scene: String): NativeAdAdapter? {
        return scenes[scene]
    }

    fun initScenes() {
        scenes.forEach {
            it.value?.load()
        }
    }

    fun addScenes(sceneIds: List<String>) {
        sceneIds.forEach {
            // A key present with a null value is treated as absent and gets a new adapter.
            if (scenes[it] == null) {

                val scene =
                    NativeAdAdapter(
                        AdManager.activity,
                        it,
                        adFactory
                    )
                scenes[it] = scene
                scene.load()
            }
            // An adapter made before the config has no ads yet: a replay loads it in place.
            else if (scenes[it]!!.isEmpty()) scenes[it]!!.load()

        }
    }
}
