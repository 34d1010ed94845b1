// Stand-in for the applovin_max Flutter plug-in (com.applovin.applovin_max): not the real plug-in; just enough for this app's calls.
package com.applovin.applovin_max

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.sdk.AppLovinSdk

/**
 * The plug-in's singleton. sdk stays null until the host (the Dart side) initialises MAX through
 * initialize(); tests may also set it back to null.
 */
class AppLovinMAX private constructor() {
    var sdk: AppLovinSdk? = null

    /** Stands for the Dart call that initialises MAX: sets sdk, then posts the callback. */
    fun initialize(context: Context, callback: () -> Unit) {
        sdk = AppLovinSdk.getInstance(context)
        Handler(Looper.getMainLooper()).post { callback() }
    }

    companion object {
        @JvmStatic
        val instance: AppLovinMAX = AppLovinMAX()
    }
}
