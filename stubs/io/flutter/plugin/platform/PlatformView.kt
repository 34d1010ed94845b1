// Stand-in for Flutter's embedding (io.flutter.plugin.platform): not the real engine.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View?
    fun dispose()
}

/**
 * Unlike Flutter's, this factory drops the codec it is given.
 */
abstract class PlatformViewFactory(createArgsCodec: StandardMessageCodec?) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}

interface PlatformViewRegistry {
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean
}
