/*
 * Shows a native ad inside a Flutter platform view. The init block reads the scene, page, layout
 * names and options from the creation params and gets an adapter from the SceneManager. It shows
 * the ad at once if the adapter is ready, and otherwise waits for a load callback. Each show
 * inflates one view per network (Max, Admob, Yandex, Bigo) and passes them all to the adapter,
 * which draws into the shared container. When auto update is on, a coroutine on the main thread
 * then waits and shows the ad again. The MethodChannel named by channelId only carries the single
 * onAdShow call to Flutter.
 */
package ads.flutter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import ad.plugin.AdManager
import ad.plugin.AdViewIds
import ad.plugin.DefaultLayouts
import ads.AdLoadListener2
import ads.NativeAdAdapter
import ads.SceneManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import logging.AdLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeAdPlatformView(
    context: Context,
    viewId: Int,
    messenger: BinaryMessenger,
    params: Map<String, Any?>,
    val adAdapterCore: SceneManager
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Built from AdManager.activity rather than the passed context, so the activity must be
     * non-null when the view is created. This is the view Flutter embeds, and the adapter shows
     * into it.
     */
    private val container = FrameLayout(AdManager.activity!!)

    //方式
    private var scenes = ""

    //页面
    private var page = ""

    // 广告视图
    private var adapter: NativeAdAdapter?

    private var adShown = false
    /**
     * A layout name is resolved against the host package's layout resources. An empty name, or the
     * matching default name, selects the built-in layout from DefaultLayouts. On the first show
     * the create methods overwrite an empty value with that default name.
     */
    private var layoutMaxId = ""
    private var layoutAdmobId = ""
    private var layoutYandexId = ""
    private var layoutBigoId = ""
    private var channelId = ""
    /**
     * Read from the key "autoUpData"; if the key is missing or its value is not a Boolean, this
     * defaults to true.
     */
    private var autoUpdate = true
    /**
     * Set by dispose and checked each time a scheduled job starts.
     */
    private var disposed = false
    private var channel: MethodChannel?
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 添加加载监听器
    private val adLoadListener = object : AdLoadListener2<NativeAdAdapter> {
        // Only code 5 leads to a show attempt, and every other code is ignored. Readiness is
        // checked again inside the coroutine, because the show runs later on the main dispatcher.
        override fun onLoad(adapter: NativeAdAdapter, code: Int) {
            if (code == 5) {
                AdLogger.log("NativeAdView listen ad fill")
                scope.launch {
                    if (adapter.isReady()) {
                        showAd()
                    }
                }
            }
        }
    }
    /**
     * Holds the single pending re-show. scheduleAutoShow cancels the old job before storing a new
     * one, so at most one wait is pending per view.
     */
    private var autoShowJob: Job? = null

    // 默认自动展示广告时间 30s
    private var autoShowDelay: Long = 30000

    init {
        // Each value is cast with as?, so a missing or wrongly typed param falls back to ""
        // instead of throwing.
        scenes = params["scenes"] as? String ?: ""
        page = params["page"] as? String ?: ""
        layoutMaxId = params["layoutMaxId"] as? String ?: ""
        layoutAdmobId = params["layoutAdmobId"] as? String ?: ""
        layoutYandexId = params["layoutYandexId"] as? String ?: ""
        layoutBigoId = params["layoutBigoId"] as? String ?: ""
        channelId = params["channelId"] as? String ?: ""
        autoUpdate = params["autoUpData"] as? Boolean ?: true

        // The channel is created before the readiness check because showAd, which may run right
        // here, sends onAdShow through it.
        channel = MethodChannel(messenger, channelId)
        //添加加载监听器
        adapter = adAdapterCore.getScene(scenes)
        if (adapter?.isReady() == true) {
            showAd()
        } else {
            adapter?.addLoadListener(adLoadListener)
        }
        // The count lives in the companion, so all instances share it; it is only used in log
        // lines.
        instanceCount++
        AdLogger.log("NativeAdView init,size:$instanceCount")
    }

    override fun getView(): View = container

    override fun dispose() {
        disposed = true
        // Cancelling this job also stops the rescheduling chain, because each new wait is only
        // created by a running job or by showAd.
        autoShowJob?.cancel() // 取消定时任务
        adapter?.removeLoadListener(adLoadListener)
        instanceCount--
        AdLogger.log("NativeAdView dispose,size:$instanceCount")
    }

    /**
     * The adShown guard means Flutter gets onAdShow at most once per view, even though showAd runs
     * again on every refresh.
     */
    private fun markAdShown() {
        if (adShown) return
        adShown = true
        // 通知 Flutter 广告展示成功
        channel?.invokeMethod("onAdShow", null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    }

    // 加载广告视图
    private fun showAd() {
        // The container is cleared first, so each refresh replaces the previous ad view instead of
        // adding to it.
        container.removeAllViews()
        // Views for all four networks are inflated on every show, and a null view just leaves that
        // network out of the map.
        val maxView = createMaxView()
        val admobView = createAdmobView()
        val yandexView = createYandexView()
        val bigoView = createBigoView()
        markAdShown()
        adapter?.show(container, hashMapOf<AdNetwork, View>().apply {
            maxView?.let { put(AdNetwork.MAX, it) }
            admobView?.let { put(AdNetwork.ADMOB, it) }
            yandexView?.let { put(AdNetwork.YANDEX, it) }
            bigoView?.let { put(AdNetwork.BIGO, it) }
        })
        // After the first show, refreshes no longer come from load events. They come only from
        // scheduleAutoShow, which checks isReady.
        adapter?.removeLoadListener(adLoadListener)

        AdLogger.log("NativeAdView show ${this.hashCode()}")
        if (autoUpdate) {
            scheduleAutoShow(autoShowDelay)
        }
    }

    companion object {
        private var instanceCount = 0
    }

    // 定时检查并展示广告
    private fun scheduleAutoShow(delayMillis: Long) {
        // When called from inside the running job, this cancels that same job, which then returns
        // at once; the new job replaces it.
        autoShowJob?.cancel()
        autoShowJob = scope.launch {
            // This check runs before the wait. A dispose during the wait is handled by dispose
            // cancelling this job.
            if(disposed) return@launch
            delay(delayMillis)
            // While the core is disabled, the job keeps waiting in full 30 s steps and never
            // shows.
            if (!adAdapterCore.enabled) {
                scheduleAutoShow(autoShowDelay)
                return@launch
            }
            //2.当page为空白时，不按照page过滤
            if(!(page.isBlank()) && page != adAdapterCore.pageManager.curPage) {
                scheduleAutoShow(autoShowDelay)
                return@launch
            }
            //3.显示广告（当页面与方式都满足时）
            if (adapter?.isReady() == true) {
                showAd()
            } else {
                scheduleAutoShow(5000)
            }
        }
    }

    ////////// ////  创建广告，根据平台商获取layout布局 /////  ///////////

    private fun createMaxView():View?{
        //原生，根据平台和广告方式，创建对应的UI
        // An empty id falls back to the built-in Max layout.
        if(layoutMaxId == ""){
            // The default name maps straight to DefaultLayouts.max, so no resource lookup by name
            // is needed.
            layoutMaxId = "defaultMaxSmall"
        }
        val layoutResId = if(layoutMaxId == "defaultMaxSmall" ){
            DefaultLayouts.max
        }else {
            // A custom name is looked up as a layout in the activity's own package.
            AdManager.activity!!.resources.getIdentifier(
                layoutMaxId,
                "layout",
                AdManager.activity!!.packageName
            )
        }
        var maxView = LayoutInflater.from(AdManager.activity).inflate(layoutResId, null)
        //// max //////
        if(maxView != null) {
            // Each standard child id found in the layout is bound to its Max role, and missing
            // children are skipped. The options container id is always set, even if no such child
            // exists.
            val nativeAdViewBuilder  = MaxNativeAdViewBinder.Builder(maxView)
            //准备布局中每个内容的视图ID
            val titleTextView = maxView.findViewById<TextView>(AdViewIds.headline)
            if(titleTextView != null) nativeAdViewBuilder.setTitleTextViewId(titleTextView.id)

            val imageView = maxView.findViewById<ImageView>(AdViewIds.icon)
            if(imageView != null) nativeAdViewBuilder.setIconImageViewId(imageView.id)

            val mediaView = maxView.findViewById<FrameLayout>(AdViewIds.media)
            if(mediaView != null) nativeAdViewBuilder.setMediaContentViewGroupId(mediaView.id)

            val callToAction = maxView.findViewById<Button>(AdViewIds.cta)
            if(callToAction != null) nativeAdViewBuilder.setCallToActionButtonId(callToAction.id)

            val bodyTextView = maxView.findViewById<TextView>(AdViewIds.body)
            if(bodyTextView != null) nativeAdViewBuilder.setBodyTextViewId(bodyTextView.id)

            nativeAdViewBuilder.setOptionsContentViewGroupId(AdViewIds.options)

            val adView = nativeAdViewBuilder.build()

            // The map receives this MaxNativeAdView wrapper, not the raw inflated layout.
            maxView = MaxNativeAdView(adView, AdManager.activity)
        }
        return maxView
    }

    private fun createAdmobView():View?{
        // An empty id falls back to the built-in Admob layout.
        if(layoutAdmobId == ""){
            layoutAdmobId = "defaultAdmobSmall"
        }
        val layoutResId = if(layoutAdmobId == "defaultAdmobSmall" ){
            DefaultLayouts.admob
        }else{
            AdManager.activity!!.resources.getIdentifier(layoutAdmobId, "layout", AdManager.activity!!.packageName)
        }
        var admobView = LayoutInflater.from(AdManager.activity).inflate(layoutResId, null)
        // Asset views are registered only when the layout root is a NativeAdView. Any other root
        // is returned as inflated, with nothing registered.
        if(admobView != null && admobView is NativeAdView) {
            val titleTextView = admobView.findViewById<TextView>(AdViewIds.headline)
            if(titleTextView != null) admobView.setHeadlineView(titleTextView)

            val imageView = admobView.findViewById<ImageView>(AdViewIds.icon)
            if(imageView != null) admobView.setIconView(imageView)

            val mediaView = admobView.findViewById<MediaView>(AdViewIds.media)
            if(mediaView != null) admobView.setMediaView(mediaView)

            val callToAction = admobView.findViewById<Button>(AdViewIds.cta)
            if(callToAction != null) admobView.setCallToActionView(callToAction)

            val bodyTextView = admobView.findViewById<TextView>(AdViewIds.body)
            if (bodyTextView !=null) admobView.setBodyView(bodyTextView)
        }
        return admobView;
    }

    private fun createYandexView():View?{
        if(layoutYandexId == ""){
            layoutYandexId = "defaultYandexSmall"
        }
        val layoutResId = if(layoutYandexId == "defaultYandexSmall" ){
            DefaultLayouts.yandex
        }else{
            AdManager.activity!!.resources.getIdentifier(layoutYandexId, "layout", AdManager.activity!!.packageName)
        }
        // Yandex and Bigo layouts are inflated as they are, and no child views are registered
        // here.
        return LayoutInflater.from(AdManager.activity).inflate(layoutResId, null)
    }

    private fun createBigoView():View?{
        if(layoutBigoId == ""){
            layoutBigoId = "defaultBigoSmall"
        }
        val layoutResId = if(layoutBigoId == "defaultBigoSmall" ){
            DefaultLayouts.bigo
        }else{
            AdManager.activity!!.resources.getIdentifier(layoutBigoId, "layout", AdManager.activity!!.packageName)
        }
        return LayoutInflater.from(AdManager.activity).inflate(layoutResId, null)
    }
}
