/*
 * Indexes the current AdManager.adConfig by placement name, mapping each name to its placement and
 * to the group whose name equals that placement's groups field. rebuildCache must run after the
 * config changes, since the getters only read these maps.
 */
package ad.plugin

import bf.Group
import bf.Placement

object PlacementCache {
    private val placementMap by lazy {
        HashMap<String?, Placement?>()
    }

    private val groupMap by lazy {
        HashMap<String?, Group?>()
    }

    fun getPlacement(name: String): Placement? {
        return placementMap[name]
    }

    fun getGroup(name: String): Group? {
        return groupMap[name]
    }

    fun rebuildCache() {
        groupMap.clear()
        placementMap.clear()
        AdManager.adConfig?.placements?.forEach { placement->
            placementMap[placement?.name] = placement
            AdManager.adConfig?.groups?.forEach {group->
                if (group?.name == placement?.groups){
                    groupMap[placement?.name] = group
                }
            }
        }
    }

}
