/*
 * Serves as the base for each native ad object that Flutter drives over its own pair of channels,
 * named from the ad id, mediation, type and index. Dart calls arrive through onMethodCall, which
 * routes them to the abstract loadAd, showAd and destroy or to the optional bidding hooks.
 * Subclasses report SDK events through the callbackOn* methods. Each of these tags the map with a
 * "name" and posts it to the event sink on the main thread. The sink exists only once Dart has
 * started listening, so events sent before that are dropped. The manager is set after construction
 * by AdManager.createAd and is used only on "dispose".
 */
package ad.instance

import logging.AdLogger
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class InstanceAd(
    private val messenger: BinaryMessenger,
    @JvmField protected val adId: String,
    private val mediation: String,
    private val adType: String,
    private val index: Int
): MethodChannel.MethodCallHandler {

    companion object {
        /** 主线程协程作用域，用于向 Flutter 发送事件 */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    private var manager: AdManager? = null
    /**
     * For example, adId "abc", mediation "MAX", adType "OPEN" and index 0 give
     * "um_ad_abc_MAX_OPEN_0", with events on "um_ad_abc_MAX_OPEN_0_event". The Dart side must
     * build the same strings.
     */
    private val methodChannelName = "um_ad_${adId}_${mediation}_${adType}_${index}"
    private val eventChannelName = "${methodChannelName}_event"
    /**
     * Property initializers run in declaration order before the init block below, so both channels
     * exist by the time their handlers are attached.
     */
    private val methodChannel = MethodChannel(messenger, methodChannelName)
    private val eventChannel = EventChannel(messenger, eventChannelName)
    private var eventSink: EventChannel.EventSink? = null
    init {
        AdLogger.log("InstanceAd init --->")
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(object :EventChannel.StreamHandler{
            override fun onListen(
                arguments: Any?,
                events: EventChannel.EventSink?
            ) {
                eventSink = events
            }
            override fun onCancel(arguments: Any?) {}
        })
        AdLogger.log("InstanceAd init $methodChannelName  $eventChannelName")
    }

    fun getAdId(): String {
        return adId;
    }

    /**
     * The caller's map is changed in place, and any existing "name" entry is overwritten. The same
     * map object is sent later on the main thread, so it should not be reused after this call. The
     * other callbackOn* methods follow the same pattern.
     */
    fun callbackOnAdClicked(param: HashMap<String, Any>) {
        param.put("name", "onAdClicked")
        scope.launch {
            // The sink is read when the coroutine runs, not when the callback is made. If it is
            // null at that moment, the event is silently skipped.
            eventSink?.success(param)
        }
    }

    fun callbackOnAdDismissed(param: HashMap<String, Any>) {
        param.put("name", "onAdDismissed")
        scope.launch {
            eventSink?.success(param)
        }
    }

    fun callbackOnAdImpression(param: HashMap<String, Any>) {
        param.put("name", "onAdImpression")
        scope.launch {
            eventSink?.success(param)
        }
    }

    fun callbackOnAdLoadFailed(param: HashMap<String, Any>) {
        param.put("name", "onAdLoadFailed")
        scope.launch {
            eventSink?.success(param)
        }
    }

    fun callbackOnAdLoaded(param: HashMap<String, Any>) {
        param.put("name", "onAdLoaded")
        scope.launch {
            eventSink?.success(param)
        }
    }

    fun callbackOnAdShow(param: HashMap<String, Any>) {
        param.put("name", "onAdShow")
        scope.launch {
            eventSink?.success(param)
        }
    }

    fun callbackOnAdShowFailed(param: HashMap<String, Any>) {
        param.put("name", "onAdShowFailed")
        scope.launch {
            eventSink?.success(param)
        }
    }

    fun callbackOnRewarded(param: HashMap<String, Any>) {
        param.put("name", "onRewarded")
        scope.launch {
            eventSink?.success(param)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "loadAd" -> {
                loadAd()
            }
            "showAd"-> {
                showAd()
            }
            "notifyWin" -> {
                // The arguments must be a map. Values of the wrong type fall back to defaults: a
                // price that arrives as an integer becomes 0.0, and a non-string bidder becomes
                // "".
                val arguments = call.arguments as HashMap<String,Any>
                val secPrice = arguments["secPrice"] as? Double ?: 0.0
                val secBidder = arguments["secBidder"] as? String ?: ""
                notifyWin(secPrice, secBidder)
            }
            "notifyLoss" -> {
                val arguments = call.arguments as HashMap<String,Any>
                val secPrice = arguments["secPrice"] as? Double ?: 0.0
                val secBidder = arguments["secBidder"] as? String ?: ""
                // A missing lossReason, or one that is not an Int, is passed on as 0.
                val lossReason = arguments["lossReason"] as? Int
                notifyLoss(secPrice, secBidder, lossReason ?: 0)
            }
            "dispose"-> {
                // Destroys first, then leaves the manager's list and the messenger. Without a
                // manager, the list is left alone.
                destroy()
                manager?.unregister(this)
                methodChannel.setMethodCallHandler(null)
                eventChannel.setStreamHandler(null)
            }
            else -> {
                // The early return keeps success from also being sent, because each Result may be
                // answered only once.
                result.notImplemented()
                return
            }
        }
        // Success is reported as soon as the call has been dispatched, before any load or show
        // completes. Actual outcomes arrive later as events.
        result.success(null)
    }

    abstract fun destroy()

    abstract fun showAd()

    abstract fun loadAd()

    
    /**
     * By default these do nothing, so networks without bidding feedback can ignore win and loss
     * notices.
     */
    protected open fun notifyWin(secPrice: Double, secBidder: String?){}
    protected open fun notifyLoss(secPrice: Double, secBidder: String?, lossReason: Int){}

    /**
     * Without this call, "dispose" still destroys the ad and detaches its channels, but skips
     * unregistering it from the list.
     */
    fun setManager(manager: AdManager) {
        this.manager = manager
    }
}
