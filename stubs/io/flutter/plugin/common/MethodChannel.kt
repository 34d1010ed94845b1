// Stand-in for Flutter's embedding (io.flutter.plugin.common): not the real engine.
package io.flutter.plugin.common

import android.util.Log

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                try {
                    h.onMethodCall(message as MethodCall, object : Result {
                        override fun success(result: Any?) = reply.reply(listOf(result))
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            reply.reply(listOf(errorCode, errorMessage, errorDetails))
                        override fun notImplemented() = reply.reply(null)
                    })
                } catch (e: RuntimeException) {
                    // As Flutter does, an exception thrown by the handler becomes an error reply.
                    reply.reply(listOf("error", e.message, Log.getStackTraceString(e)))
                }
            }
        })
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, MethodCall(method, arguments), callback?.let { cb ->
            BinaryMessenger.BinaryReply { envelope ->
                when {
                    envelope == null -> cb.notImplemented()
                    (envelope as List<*>).size == 1 -> cb.success(envelope[0])
                    else -> cb.error(envelope[0] as String, envelope[1] as String?, envelope[2])
                }
            }
        })
    }
}
