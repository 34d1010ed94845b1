// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.sdk

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

/**
 * Test hook. A value set in nextFillRevenue is consumed by the next fill of any format: that MaxAd
 * has it as revenue, and its revenue listener fires with it at the impression. With nothing set,
 * revenue is 0.0 and no revenue listener fires.
 */
object MaxStandIn {
    var nextFillRevenue: Double? = null

    /** Network name of every stand-in fill. */
    internal const val NETWORK_NAME = "AppLovin"

    internal fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    /** Takes (and clears) the value for the fill being made now. */
    private fun takeFillRevenue(): Double? {
        val value = nextFillRevenue
        nextFillRevenue = null
        return value
    }

    /**
     * Shared load step: answers later on the main thread. A blank unit id fails with
     * MaxError(-1, ...); any other id fills with a MaxAd made from the request.
     */
    internal fun load(
        adUnitId: String?,
        onFill: (MaxAd) -> Unit,
        onFail: (String, MaxError) -> Unit,
    ) {
        post {
            if (adUnitId.isNullOrBlank()) {
                onFail(adUnitId ?: "", MaxError(-1, "Invalid request: the ad unit id is blank."))
            } else {
                onFill(MaxAd(adUnitId, NETWORK_NAME, takeFillRevenue()))
            }
        }
    }
}
