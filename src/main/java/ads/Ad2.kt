package ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * Base of the scene ads that AdFactory makes: one network's banner or native ad for one ad unit.
 * The subclasses load, show and report; this keeps what their events share.
 */
open class Ad2 {
    companion object {
        /** The text for a result code passed to resultCallback or to Dart. */
        fun messageFor(code: Int): String = when (code) {
            2 -> "ad show failed"
            4 -> "ad not ready"
            5 -> "ad filled"
            6 -> "ad load failed"
            10 -> "ad shown"
            14 -> "ad clicked"
            else -> "unknown code $code"
        }
    }

    /** Main-thread handler for retries. */
    val handler = Handler(Looper.getMainLooper())

    /** Price per impression from the config (or the ad's own bid), position and weight in its group. */
    var price = 0.0
    var position: Int? = 0
    var weight: Float? = 0.0f

    var adUnitId: String? = null
    var activityRef: WeakReference<Activity>? = null
    lateinit var appContext: Context

    /** Hears result codes: 4 not ready, 5 filled, 6 load failed, 10 shown, 14 clicked, 2 show failed. */
    var resultCallback: ((Int) -> Unit)? = null

    /** 1 banner, 2 native. */
    var adType = 0
    /** The mediation: "ADMOB", "MAX", "BIGO", "YANDEX". */
    var mediation: String? = null
    /** The network that filled the ad. */
    var adSource: String? = null
    var sceneAlias: String? = null

    /** Revenue of the loaded ad, per impression. */
    protected var cachedRevenue: Double? = null

    /** Wait before a failed load is tried again. */
    val retryDelay = 10_000L

    private var eventLog: EventLog? = null
    /** Failed loads since the last fill, sent as "reload". */
    private var failedLoads = 0
    private var filledAt = 0L

    fun setPlacement(placement: String) {
        adUnitId = placement
    }

    fun setEventLog(eventLog: EventLog) {
        this.eventLog = eventLog
    }

    /** Takes the activity and ad unit id; loading starts with loadAd. */
    open fun startLoad(context: Activity, adId: String?) {
        activityRef = WeakReference(context)
        appContext = context.applicationContext
        adUnitId = adId
    }

    open fun loadAd() {}

    open fun showInContainer(viewGroup: ViewGroup, view: View?) {}

    open fun isReady(): Boolean = false

    open fun getRevenue(): Double? = cachedRevenue

    open fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    /** After a fill: starts the cache time and clears the failure count. */
    fun onLoaded() {
        filledAt = System.currentTimeMillis()
        failedLoads = 0
    }

    /** After a failed load: the next load counts as a reload. */
    fun reset() {
        failedLoads++
    }

    /** Fills in what this ad knows and hands the event to EventLog. */
    fun sendEvent(step: Int, data: AdEventData, ad: Any? = null) {
        data.adid = data.adid ?: adUnitId
        data.network = data.network ?: mediation
        data.adSource = data.adSource ?: adSource
        data.adType = data.adType ?: adType
        data.adTypeAlias = data.adTypeAlias ?: when (adType) { 1 -> "banner"; 2 -> "native"; else -> "" }
        data.reload = data.reload ?: failedLoads
        data.sceneAlias = data.sceneAlias ?: sceneAlias
        if (step == 8 && filledAt != 0L) data.cacheTime = System.currentTimeMillis() - filledAt
        eventLog?.reportAdEvent(step, data, ad)
    }
}
