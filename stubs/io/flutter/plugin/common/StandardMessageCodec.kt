// Stand-in for Flutter's embedding (io.flutter.plugin.common): not the real engine. Messages pass
// as objects here, so the codec does no work.
package io.flutter.plugin.common

open class StandardMessageCodec {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
