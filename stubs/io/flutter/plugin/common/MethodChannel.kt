// Stand-in for Flutter's embedding (io.flutter.plugin.common): not the real engine.
package io.flutter.plugin.common

import android.util.Log

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Unlike Flutter's Result, this one has no error method, so a handler can report an error only
     * by throwing.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                try {
                    h.onMethodCall(message as MethodCall, object : Result {
                        override fun success(result: Any?) = reply.reply(listOf(result))
                        override fun notImplemented() = reply.reply(null)
                    })
                } catch (e: RuntimeException) {
                    // As Flutter does, an exception thrown by the handler becomes an error reply.
                    reply.reply(listOf("error", e.message, Log.getStackTraceString(e)))
                }
            }
        })
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.send(name, MethodCall(method, arguments))
    }
}
