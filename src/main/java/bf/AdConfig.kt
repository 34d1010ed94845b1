package bf

/**
 * The ad configuration that Dart sends with setAdConfigToApp; Gson reads it from the config map,
 * so the property names are the JSON keys.
 */
data class AdConfig(
    val timeout: Long?,
    val scenes: List<String>?,
    val placements: List<Placement?>?,
    val groups: List<Group?>?,
)

/** A placement names one scene, or several separated by commas, and the groups (comma-separated) that serve it. */
data class Placement(
    val id: String?,
    val priority: Int?,
    val name: String?,
    val groups: String?,
)

data class Group(
    val name: String?,
    val items: List<AdItem>?,
    val priority: Int?,
)

/**
 * One ad of a group: placement is the network's ad unit id, adPlatform and adType pick the class
 * in AdFactory.createAd.
 */
data class AdItem(
    val placement: String?,
    val adPlatform: Int?,
    val adType: Int?,
    val price: Double?,
    val position: Int?,
    val weight: Float?,
)
