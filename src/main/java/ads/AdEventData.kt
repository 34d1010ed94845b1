package ads

/**
 * The fields of one ad event; EventLog turns them into the Dart event map. Ad2.sendEvent fills in
 * what the ad itself knows.
 */
class AdEventData {
    var adid: String? = null
    var adSource: String? = null
    var adType: Int? = null
    var adTypeAlias: String? = null
    var reload: Int? = null
    /** The mediation ("ADMOB", "MAX", "BIGO", "YANDEX"), sent as med_source. */
    var network: String? = null
    var sceneAlias: String? = null
    /** Load time in whole seconds, sent as loadtime. */
    var duration: Long? = null
    var revenue: Double? = null
    var code: Int? = null
    /** Error text, sent as err_msg. */
    var message: String? = null
    var respId: String? = null
    /** Milliseconds between the fill and a revenue event, sent as cache_time. */
    var cacheTime: Long? = null
    /** Whether the ad view was on screen. */
    var visible: Boolean? = null

    override fun toString() =
        "AdEventData(adid=$adid, adSource=$adSource, adType=$adType, network=$network, sceneAlias=$sceneAlias, " +
            "duration=$duration, revenue=$revenue, code=$code, message=$message, reload=$reload, cacheTime=$cacheTime)"
}
