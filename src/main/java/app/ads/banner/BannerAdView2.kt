/*
 * Hosts a Flutter platform view that shows a native banner ad, taken from the scene manager,
 * inside a FrameLayout. Creation params give the scene, page, refresh interval and channel id; the
 * ad is shown at once if ready, otherwise when a fill callback arrives. A page-change listener
 * reshows a ready ad when its page becomes current, and a positive interval starts a main-thread
 * coroutine loop that reshows it after each delay. dispose cancels the loop and detaches both
 * listeners.
 */
package app.ads.banner

import ads.AdLoadListener2
import ads.NativeAdAdapter
import ads.PageChangeListener
import ads.SceneManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.platform.PlatformView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AdLogger

class BannerAdView2 (context: Context, viewId: Int, messenger: BinaryMessenger, params: Map<String, Any?>, val adAdapterCore: SceneManager) : PlatformView, MethodCallHandler {

    private var disposed = false
    /**
     * Set by the first showAd, so onAdShow reaches Flutter once per view however many refreshes
     * follow.
     */
    private var showReported = false;
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the scope; Main dispatcher keeps
     * view changes on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var container: FrameLayout = FrameLayout(context)
    private var scenes: String
    private var statisticsScenes: String
    private var page : String
    private var autoRefreshInterval : Int
    private var channel: MethodChannel? = null
    private var currentAd: NativeAdAdapter? = null
    private var channelId: String
    private var job: Job? = null

    var fillListener = object : AdLoadListener2<NativeAdAdapter>{
        override fun onLoad(adapter: NativeAdAdapter, code: Int) {
            // 5 means the ad has been filled
            if (code == 5) {
                AdLogger.log("BannerAdView listen ad fill")
                // Launched on the main scope so showAd, which changes the container, runs on the
                // UI thread.
                scope.launch {
                    if(adapter.isReady()){
                        showAd()
                    }
                }
            }
        }


    }

    private var changeListener = object : PageChangeListener{
        override fun onChange(pageName: String) {
            // Compares this view's page with the manager's current page, so any page change
            // landing on it reshows a ready ad.
            if (page == adAdapterCore.pageManager.curPage) {
                AdLogger.log("BannerAdView change Page " + page + " is curPage");
                if ((currentAd?.isReady()) == true) {
                    showAd();
                } else {
                    AdLogger.log("BannerAdView change Page " + page + " is curPage (no ready)");
                }
            }
        }
    }

    init {
        scenes = params["scenes"] as? String ?: ""
        statisticsScenes = params["statistics_scenes"] as? String ?: ""
        page = params["page"] as? String ?: ""
        // Zero, a missing key or a non-Int value turns off auto refresh (see showAd).
        autoRefreshInterval = params["autoRefreshInterval"] as? Int ?: 0
        channelId = params["channelId"] as? String ?: ""
        channel = MethodChannel(messenger,channelId)
        currentAd = adAdapterCore.getScene(scenes)
        // With a null ad neither branch shows anything.
        if(currentAd?.isReady() == true){
            showAd()
        }else{
            currentAd?.addLoadListener(fillListener)
        }
        adAdapterCore.pageManager.addListener(changeListener)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    }

    override fun getView(): View {
        return container
    }

    override fun dispose() {
        job?.cancel()
        currentAd?.removeLoadListener(fillListener)
        adAdapterCore.pageManager.removeListener(changeListener)
        disposed = true
    }

    private fun reportAdShow() {
        if (showReported) return
        showReported = true;

        channel?.invokeMethod("onAdShow",null)
    }

    private fun showAd() {
        container.removeAllViews()
        if (!statisticsScenes.isBlank()) {
            currentAd?.reportScenes(statisticsScenes);
        }
        reportAdShow()
        currentAd?.show(container)
        container.setBackgroundColor(Color.WHITE)
        // Once shown, fill events no longer matter; later reshows come from the page listener or
        // the refresh loop.
        currentAd?.removeLoadListener(fillListener)

        AdLogger.log("BannerAdView show")


        if (autoRefreshInterval <= 0) return;
        startAutoShow(autoRefreshInterval);
    }

    // Waits the given time, then shows the ad again if this page is still the current one
    private fun startAutoShow(delayMillis: Int) {
        // Cancelling first keeps at most one pending refresh; a call from inside the loop replaces
        // the running job with the next one.
        job?.cancel()
        job = scope.launch {
            if (disposed) return@launch
            delay(delayMillis.toLong())
            AdLogger.log("BannerAdView:" + page + "  showAutoShow")
            // While the manager is disabled nothing is shown, but the loop keeps rescheduling at
            // the normal interval.
            if (!adAdapterCore.enabled) {
                startAutoShow(autoRefreshInterval)
                return@launch
            }
            // A blank page matches every page; e.g. page "home" while "detail" is current skips
            // this round and retries after autoRefreshInterval.
            if (!page.isBlank() && page != adAdapterCore.pageManager.curPage) {
                startAutoShow(autoRefreshInterval)
                AdLogger.log("BannerAdView:" + page +" showAutoShow error noCurPage")
                return@launch
            }

            if(currentAd?.isReady()  == true){
                showAd()
            }else{
                // Not ready yet: try again in 5 seconds
                startAutoShow(5000)
            }
            AdLogger.log("BannerAdView:" + page +" showAutoShow success")
        }

    }

}
