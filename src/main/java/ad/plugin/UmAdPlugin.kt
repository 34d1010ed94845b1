/*
 * Bridges a Flutter app to the native ad code over the "um_ad" method channel. Engine attach
 * stores the application context, builds the SceneManager with its event log and page tracker, and
 * registers the native ad factory and the native and banner platform views. Activity attach
 * records the activity and hooks a lifecycle observer that enables scene handling on resume and
 * disables it on pause. onMethodCall dispatches by method name, mostly writing into AdManager or
 * forwarding to the scene manager, and engine detach unregisters and disposes what attach created.
 */
package ad.plugin

import app.ads.banner.BannerAdViewFactory
import android.os.Build
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import bf.AdConfig
import ads.bigo.BigoSdkInitializer
import ads.EventLog
import ads.PageManager
import ads.SceneManager
import ad.instance.AdManager as InstanceAdManager
import ironsource.IronSourceInitializer
import ads.flutter.NativeAdViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import logging.AdLogger
import jf.JsonHelper
import wp.NativeAdFactoryRegistry

/** UmAdPlugin */
class UmAdPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  private lateinit var binaryMessenger: BinaryMessenger
  private lateinit var adAdapterCore: SceneManager
  private lateinit var eventDispatcher: EventLog
  private var instanceAdManager = InstanceAdManager()
  private val pageTracker = PageManager()
  /**
   * Scene names from both preload calls, re-added to the scene manager whenever setAdConfigToApp
   * runs; entries are appended on each call and never removed here.
   */
  private val preloadedScenes: MutableList<String> = ArrayList()

  private var lifecycle: Lifecycle? = null
  private val lifecycleObserver = LifecycleObserver()
  private inner class LifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      when (event) {
        Lifecycle.Event.ON_RESUME -> {
          // The check avoids reading an unset lateinit, which would throw.
          if (this@UmAdPlugin::adAdapterCore.isInitialized) {
            adAdapterCore.enabled = true
          }
          AdLogger.log( "######## ON_RESUME")
        }
        Lifecycle.Event.ON_PAUSE -> {
          if (this@UmAdPlugin::adAdapterCore.isInitialized) {
            adAdapterCore.enabled = false
          }
          AdLogger.log( "######## ON_PAUSE")
        }
        else -> {}
      }
    }
  }
  private fun extractLifecycle(binding: ActivityPluginBinding): Lifecycle? {
    // Only a HiddenLifecycleReference exposes the Lifecycle; any other type yields null and no
    // observer is registered.
    val reference = binding.lifecycle as? HiddenLifecycleReference
    return reference?.lifecycle
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    AdManager.activity = binding.activity
    lifecycle = extractLifecycle(binding).also { it?.addObserver(lifecycleObserver) }
  }

  /**
   * A config change detaches and reattaches through the same paths, so the observer moves to the
   * new activity's lifecycle.
   */
  override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

  override fun onDetachedFromActivity() {
    lifecycle?.removeObserver(lifecycleObserver)
    lifecycle = null
    AdManager.activity = null
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    AdManager.context = flutterPluginBinding.applicationContext
    binaryMessenger = flutterPluginBinding.binaryMessenger
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "um_ad")
    // The event log and scene manager are created once per engine attach and share this channel;
    // both platform view factories receive the same scene manager.
    eventDispatcher = EventLog(channel)
    adAdapterCore = SceneManager(eventDispatcher, pageTracker)
    channel.setMethodCallHandler(this)
    val inflater = LayoutInflater.from(flutterPluginBinding.applicationContext)
    val factory = CustomNativeAdFactory(inflater)
    NativeAdFactoryRegistry.register(flutterPluginBinding.flutterEngine, "customNativeAdFactory", factory)
    flutterPluginBinding.platformViewRegistry.registerViewFactory("um_ad_native_ad_view",
      NativeAdViewFactory(flutterPluginBinding.binaryMessenger, adAdapterCore))
    flutterPluginBinding.platformViewRegistry.registerViewFactory("um_ad_banner_ad_view",
      BannerAdViewFactory(flutterPluginBinding.binaryMessenger, adAdapterCore))
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
      return
    }

    if (call.method == "setAdConfigToApp") {
      try {
        val argument = call.arguments as HashMap<String, Any>
        val config = argument["config"]
        // The argument map is serialized to JSON, parsed into AdConfig and expanded; any exception
        // is printed and the call is still answered with success(null).
        AdManager.adConfig = AdManager.expandConfig(JsonHelper.fromJson(JsonHelper.toJson(config), AdConfig::class.java))

        AdLogger.log( "setAdConfigToApp $config ${AdManager.adConfig}")
        AdManager.adTimeout = AdManager.adConfig?.timeout ?: -1
        // The cache is rebuilt from the new config before the stored scene names are re-added.
        PlacementCache.rebuildCache()
        adAdapterCore.addScenes(preloadedScenes)
      } catch (e: Exception) {
        e.printStackTrace()
      }
      result.success(null)
      return
    }

    if (call.method == "preloadingNativeFromScenes") {
      val argument = call.arguments as HashMap<String, Any>
      // A missing or non-list scenes value becomes an empty list; a non-map argument throws a
      // ClassCastException before any reply.
      val scenes = (argument["scenes"] as? List<String>) ?: mutableListOf<String>()
      AdLogger.log( "preloadingNativeFromScenes $scenes")
      preloadedScenes.addAll(scenes)
      adAdapterCore.addScenes(scenes)
      result.success(null)
      return
    }

    if (call.method == "preloadingBannerFromScenes") {
      val argument = call.arguments as HashMap<String, Any>
      val scenes = (argument["scenes"] as? List<String>) ?: mutableListOf<String>()
      AdLogger.log( "preloadingBannerFromScenes $scenes")
      preloadedScenes.addAll(scenes)
      adAdapterCore.addScenes(scenes)
      result.success(null)
      return
    }

    if (call.method == "setIsDebug") {
      val param = call.arguments as? Boolean
      AdManager.debug = param ?: false
      result.success(null)
      return
    }

    if (call.method == "initAdFinish") {
      val param = (call.arguments as? String) ?: ""
      // Each call appends one network id that the AdManager enabled checks test; a missing
      // argument adds an empty string, and scenes are initialised again after every call.
      AdManager.enabledNetworks.add(param)
      AdLogger.log("ad init $param")
      adAdapterCore.initScenes()
      result.success(null)
      return
    }

    if (call.method == "setCurPage") {
      val param = (call.arguments as? String) ?: ""
      // A blank or missing page name leaves the current page unchanged.
      if (!param.isBlank())
        pageTracker.curPage = param
      result.success(null)
      return
    }

    if (call.method == "useCollapseBanner") {
      val param = call.arguments as? Boolean
      // A non-Boolean argument restores the default true, whereas setIsDebug falls back to false.
      AdManager.collapseBannerEnabled = param ?: true
      result.success(null)
      return
    }

    if (call.method == "createInstanceAd") {
      try {
        val argument = call.arguments as HashMap<String, Any>
        val adid = (argument["adId"] as? String) ?: ""
        val med = (argument["med"] as? String) ?: ""
        val type = (argument["type"] as? String) ?: ""
        // Missing fields default to empty strings and 0; success(null) is sent even when creation
        // throws.
        val id = (argument["id"] as? Int) ?: 0
        AdLogger.log( "createInstanceAd adid:$adid med:$med type:$type id:$id")
        instanceAdManager.createAd(binaryMessenger, adid, med, type, id)
      } catch (e: Exception) {
        e.printStackTrace()
      }
      result.success(null)
      return
    }

    if (call.method == "initBigo") {
      val argument = (call.arguments as? String) ?: ""
      // An empty or missing key replies false at once; otherwise true is sent only from the
      // callback passed to init, so the caller waits for initialization.
      if (argument == "") {
        result.success(false)
      } else {
        BigoSdkInitializer.init(AdManager.context!!, argument) {
          result.success(true)
        }
      }
      return
    }

    if (call.method == "initIronSource") {
      val argument = (call.arguments as? String) ?: ""
      if (argument == "") {
        result.success(false)
      } else {
        IronSourceInitializer.initialize(AdManager.context!!, argument) {
          result.success(true)
        }
      }
      return
    }

    result.notImplemented()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler first stops new calls from arriving while instance ads and scenes are
    // torn down.
    channel.setMethodCallHandler(null)
    NativeAdFactoryRegistry.unregister(binding.flutterEngine, "customNativeAdFactory")
    instanceAdManager.disposeAll()
    adAdapterCore.destroyScenes()
  }
}
