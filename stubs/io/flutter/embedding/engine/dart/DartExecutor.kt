// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart): not the real engine. Its
// messenger plays the Dart side: Dart's calls reach the channel handlers, and whatever Android
// sends to Dart is recorded.
package io.flutter.embedding.engine.dart

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DartExecutor : BinaryMessenger {
    private val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /** One message Android sent to Dart: a MethodCall on a method channel, an event envelope on an event channel. */
    data class Message(val channel: String, val payload: Any?)

    /** Every message Android sent to Dart, in order. */
    val received: MutableList<Message> = CopyOnWriteArrayList()

    override fun send(channel: String, message: Any?) {
        // As in Flutter, messages to Dart may only be sent from the platform (main) thread.
        check(Looper.myLooper() == Looper.getMainLooper()) { "Methods marked with @UiThread must be executed on the main thread" }
        received.add(Message(channel, message))
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun hasHandler(channel: String) = handlers.containsKey(channel)

    /** Dart's side of a call: success, error, not implemented, or no reply yet. */
    class Reply {
        @Volatile var answered = false
            private set
        @Volatile var envelope: Any? = null
            private set

        val isSuccess get() = answered && (envelope as? List<*>)?.size == 1
        val isNotImplemented get() = answered && envelope == null
        val isError get() = answered && (envelope as? List<*>)?.size == 3
        /** The success value. */
        val value: Any? get() = (envelope as? List<*>)?.takeIf { it.size == 1 }?.get(0)

        internal fun take(reply: Any?) {
            envelope = reply
            answered = true
        }

        override fun toString() = when {
            !answered -> "no reply yet"
            isNotImplemented -> "not implemented"
            isError -> "error $envelope"
            else -> "success $value"
        }
    }

    /** Dart calls [method] on [channel], as `MethodChannel(channel).invokeMethod` does in Dart. */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        val handler = handlers[channel]
        if (handler == null) reply.take(null) else handler.onMessage(MethodCall(method, arguments)) { reply.take(it) }
        return reply
    }

    /** Dart starts listening on an event channel, as `EventChannel(channel).receiveBroadcastStream().listen` does. */
    fun listen(channel: String): Reply = invokeMethod(channel, "listen")

    /** The method calls Android made on [channel]. */
    fun callsOn(channel: String): List<MethodCall> =
        received.filter { it.channel == channel }.mapNotNull { it.payload as? MethodCall }

    /** The events sent through the event sink of [channel]. */
    fun eventsOn(channel: String): List<Any?> =
        received.filter { it.channel == channel && (it.payload as? List<*>)?.size == 1 }.map { (it.payload as List<*>)[0] }
}
