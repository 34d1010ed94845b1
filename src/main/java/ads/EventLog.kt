/*
 * Sends ad lifecycle events to the Flutter side over a MethodChannel. reportAdEvent turns a
 * numeric step and an AdEventData into a flat map of named fields, filling each missing value with
 * a default, and passes it to logEvent. logEvent wraps the map with the event name and invokes the
 * channel's "logEvent" method from a coroutine on the main dispatcher. Every call to reportAdEvent
 * first writes one line through AdLogger, whatever the step.
 */
package ads

import logging.AdLogger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class EventLog(val channel: MethodChannel) {
    /**
     * SupervisorJob keeps one failed send from cancelling the scope, so later events still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    fun logEvent(eventName: String, params: HashMap<String, Any>) {
        // Each event is sent in its own coroutine on the main thread, which Flutter channels require,
        // so calls return at once.
        scope.launch {

            // The channel receives a two-key map: eventName holds the name, and eventParam holds
            // the caller's map nested inside.
            val eventParams = HashMap<String, Any>()
            eventParams["eventName"] = eventName
            eventParams["eventParam"] = params
            // No result callback is passed, so the Flutter reply, or any error it returns, is not
            // seen here.
            channel.invokeMethod(
                "logEvent", eventParams
            )
        }
    }

    /**
     * A step outside 1 to 8 is only written to AdLogger and sends no event. A null logParam still
     * sends the event, with each field at its default.
     */
    fun reportAdEvent(step: Int, logParam: AdEventData?, ad: Any?) {
        AdLogger.log("step: $step, logParam: $logParam, ad: $ad")
        when (step) {
            1 -> { // adLoad
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["reload"] = logParam?.reload ?: 0
                // med_source falls back to the text "0", while adid and the other text fields fall
                // back to empty text.
                eventParams["med_source"] = logParam?.network ?: "0"
                // start_time is the device clock in milliseconds when reportAdEvent runs, taken
                // before the send is queued.
                eventParams["start_time"] = System.currentTimeMillis()
                logEvent("adLoad", eventParams)
            }

            2 -> { // adFill
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["reload"] = logParam?.reload ?: 0
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""
                // loadtime is copied from logParam's duration, 0 when absent; it is not measured
                // here.
                eventParams["loadtime"] = logParam?.duration ?: 0L
                // Revenue is converted to Float and sent twice, under revenue and value, with a
                // fixed USD currency; for example, a revenue of 0.0125 goes out as 0.0125f in
                // both.
                eventParams["revenue"] = logParam?.revenue?.toFloat() ?: 0.0f
                eventParams["value"] = logParam?.revenue?.toFloat() ?: 0.0f
                eventParams["currency"] = "USD"
                logEvent("adFill", eventParams)
            }


            3 -> { // adLoadFailed
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["reload"] = logParam?.reload ?: 0
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""
                // code and err_msg carry the failure details; a null code is sent as 0.
                eventParams["code"] = logParam?.code ?: 0
                eventParams["err_msg"] = logParam?.message ?: ""
                logEvent("adLoadFailed", eventParams)
            }


            // Unlike adLoad, adRequest sends code but no reload field.
            4 -> { // adRequest
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""
                eventParams["code"] = logParam?.code ?: 0
                logEvent("adRequest", eventParams)
            }


            5 -> { // adShow
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""
                eventParams["reload"] = logParam?.reload ?: 0
                logEvent("adShow", eventParams)
            }


            6 -> { // adShowFailed
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""
                eventParams["code"] = logParam?.code ?: 0
                eventParams["err_msg"] = logParam?.message ?: ""

                logEvent("adShowFailed", eventParams)
            }


            // adClick sends only the identifying fields, with no code, reload or revenue.
            7 -> { // adClick
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""

                logEvent("adClick", eventParams)
            }


            // adRevenue adds resp_id and cache_time, with cache_time 0 when missing, and has no
            // reload field.
            8 -> { // adRevenue
                val eventParams = HashMap<String, Any>()
                eventParams["adid"] = logParam?.adid ?: ""
                eventParams["ad_source"] = logParam?.adSource ?: ""
                eventParams["revenue"] = logParam?.revenue?.toFloat() ?: 0.0f
                eventParams["value"] = logParam?.revenue?.toFloat() ?: 0.0f
                eventParams["ad_type"] = logParam?.adType ?: 0
                eventParams["ad_type_alias"] = logParam?.adTypeAlias ?: ""
                eventParams["scene_alias"] = logParam?.sceneAlias ?: ""

                eventParams["resp_id"] = logParam?.respId ?: ""
                eventParams["cache_time"] = logParam?.cacheTime ?: 0L
                eventParams["med_source"] = logParam?.network ?: "0"
                eventParams["currency"] = "USD"
                logEvent("adRevenue", eventParams)
            }

        }
    }
}
