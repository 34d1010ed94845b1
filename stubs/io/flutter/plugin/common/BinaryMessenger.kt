// Stand-in for Flutter's embedding (io.flutter.plugin.common): not the real engine. Messages pass
// as plain objects, with no codec.
package io.flutter.plugin.common

/** A named-channel message pipe between Android and Dart. */
interface BinaryMessenger {
    /** Sends [message] to Dart on [channel]. */
    fun send(channel: String, message: Any?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryMessageHandler {
        fun onMessage(message: Any?, reply: BinaryReply)
    }

    /** Reply envelopes: listOf(value) for success, listOf(code, message, details) for an error, null for not implemented. */
    fun interface BinaryReply {
        fun reply(reply: Any?)
    }
}
