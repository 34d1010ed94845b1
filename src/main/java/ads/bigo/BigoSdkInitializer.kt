/*
 * Initializes the Bigo SDK with the app id and the AdManager.debug flag, then runs the caller's
 * callback; once that has succeeded, later calls run the callback immediately.
 */
package ads.bigo

import ad.plugin.AdManager
import android.content.Context
import logging.AdLogger
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

object BigoSdkInitializer {
    private var initialized = false
    private fun onInitSuccess(callback:()->Unit) {
        AdLogger.log("LambdaBigoInit ad is success ")
        callback()
        // The flag is set only after the callback returns, so calls made before success each start
        // another initialize.
        initialized = true
    }

    fun init(
        context: Context,
        appId:String?,
        callback:()->Unit
    ) {
        if (initialized) {
            callback()
            return
        }

        val adConfig = AdConfig.Builder()
            .setAppId(appId)
            .setDebug(AdManager.debug)
            .setChannel("google")
            .build()

        BigoAdSdk.initialize(context, adConfig) { onInitSuccess(callback) }
    }

}
