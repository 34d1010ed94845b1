/*
 * Builds one BannerAdView2 per Flutter platform-view request, sharing the messenger and scene
 * manager; creation args are decoded by StandardMessageCodec and cast to a string-keyed map.
 */
package app.ads.banner

import ads.SceneManager
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class BannerAdViewFactory(private var messenger: BinaryMessenger, private var adAdapterCore: SceneManager) : PlatformViewFactory(
        StandardMessageCodec.INSTANCE){

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView = BannerAdView2(context!!, viewId, messenger, args as Map<String, Any?>, adAdapterCore)

}
