/*
 * Writes every message to Logcat under the tag UmAd, at debug, info or error priority.
 */
package logging

import android.util.Log

/** The plug-in's log, under one tag. */
object AdLogger {
    private const val TAG = "UmAd"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
