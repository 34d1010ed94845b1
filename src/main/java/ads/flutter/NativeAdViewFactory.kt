/*
 * Builds one NativeAdPlatformView for each Flutter platform view request. It passes along the
 * shared messenger and SceneManager together with the decoded creation params.
 */
package ads.flutter

import android.content.Context
import ads.SceneManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class NativeAdViewFactory(private val messenger: BinaryMessenger,private val adAdapterCore: SceneManager) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // The args, decoded by StandardMessageCodec, are cast unchecked to a string-keyed map. The
        // context must be non-null because of the !! below.
        val params = args as Map<String, Any?>
        return NativeAdPlatformView(context!!, viewId, messenger, params, adAdapterCore)
    }
}
