/*
 * Initializes the IronSource SDK and runs the caller's callback once init is ready. A repeat call
 * returns straight through the callback only after an earlier init has completed. Otherwise it
 * sets debug test-suite metadata, installs an empty rewarded-video manual listener, starts
 * IronSource.init, and attaches a log listener that forwards SDK logs to AdLogger. The initialized
 * flag is set only inside the init completion lambda, so calls made while init is still pending go
 * through init again.
 */
package ironsource

import android.content.Context
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener
import logging.AdLogger
import ad.plugin.AdManager

object IronSourceInitializer {
    /**
     * Read only by initialize and set only in the init completion lambda, so it stays false while
     * init is pending.
     */
    private var initialized = false
    fun initialize(
        context: Context, adId: String?, callback: () -> Unit
    ) {
        AdLogger.log("IronSourceInit ad init $adId")
        if (initialized) {
            callback()
            return
        }
        // The test-suite metadata is set before init, and only when AdManager.debug is true.
        if (AdManager.debug) {
            IronSource.setMetaData("is_test_suite", "enable")
        }
        // Empty listener registered before init; IronSourceRewardVideoAd sets its own when loading
        IronSource.setLevelPlayRewardedVideoManualListener(object :
            LevelPlayRewardedVideoManualListener {
            override fun onAdShowFailed(ironSourceError: IronSourceError?, adInfo: AdInfo?) {
            }

            override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
            }

            override fun onAdOpened(adInfo: AdInfo?) {
            }

            override fun onAdReady(adInfo: AdInfo?) {
            }

            override fun onAdClosed(adInfo: AdInfo?) {
            }

            override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
            }

            override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
            }
        })
        IronSource.init(
            context, adId
        ) {
            callback()
            AdLogger.log("IronSourceInit ad init success")
            // Set after callback() returns, so if the callback throws, the flag stays false and a
            // later call will init again.
            initialized = true
            if (AdManager.debug) {
                IntegrationHelper.validateIntegration(context)
            }
        }

        // Grab IronSource logs and log them
        IronSource.setLogListener { tag, message, level ->
            AdLogger.log("IronSource log: $tag $message $level")
        }
    }
}
