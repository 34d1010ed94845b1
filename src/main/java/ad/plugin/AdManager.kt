/*
 * Keeps process-wide ad state in a singleton that the plugin writes and other ad code reads, and
 * reshapes incoming configs. expandConfig splits comma-listed placement names and group references
 * into one placement and one merged group per name, so later lookups are plain name matches.
 */
package ad.plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import bf.AdConfig
import bf.AdItem
import bf.Group
import bf.Placement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@SuppressLint("StaticFieldLeak")
object AdManager {
    var context: Context? = null
    var activity: Activity? = null
    var adConfig: AdConfig? = null
    var debug: Boolean = false
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * -1 means unset; setAdConfigToApp refreshes it from the config.
     */
    var adTimeout: Long = -1
    var collapseBannerEnabled = true
    val enabledNetworks = ArrayList<String>()


    // Splits comma-separated placement names and group lists into one placement and one merged group per name
    fun expandConfig(config: AdConfig?): AdConfig {
        val placements = ArrayList<Placement>()
        val groups = ArrayList<Group>()
        config?.placements?.forEach { placement ->
            val names = placement?.name?.split(",")?.map { it.trim() } ?: listOf()
            val candidates = placement?.groups?.split(",")?.map { it.trim() } ?: listOf()
            names.forEach { name ->
                // extract items
                val items = ArrayList<AdItem>()
                // Example: name "a, b" with groups "g1,g2" yields groups a and b, each holding
                // g1's items then g2's.
                val searched = config.groups?.filter { candidates.contains(it?.name) }
                searched?.forEach {
                    it?.items?.let { items.addAll(it) }
                }
                val priority = searched?.firstOrNull()?.priority
                groups.add(Group(name, items, priority))

                // The groups field is set to the name itself, which is what
                // PlacementCache.rebuildCache compares with group names.
                placements.add(Placement(null, placement?.priority, name, name))


            }
        }

        return AdConfig(config?.timeout, config?.scenes, placements, groups)
    }

    val isAdmobEnabled: Boolean get() = enabledNetworks.contains(AdNetworkIds.admob)

    val isMaxEnabled: Boolean get() = enabledNetworks.contains(AdNetworkIds.max)

    val isYandexEnabled: Boolean get() = enabledNetworks.contains(AdNetworkIds.yandex)

    val isBigoEnabled: Boolean get() = enabledNetworks.contains(AdNetworkIds.bigo)

}
