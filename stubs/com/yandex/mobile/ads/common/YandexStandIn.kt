// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.common

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

/** Test hook. Values set here are consumed by the next fill (banner, native or full-screen). */
object YandexStandIn {
    /** Revenue for the next fill's impression; null means that impression passes null ImpressionData. */
    var nextImpressionRevenueUsd: Double? = null

    /** Takes the hook value for a new fill and returns the impression data that fill will report. */
    internal fun takeImpressionData(): ImpressionData? {
        val revenue = nextImpressionRevenueUsd
        nextImpressionRevenueUsd = null
        if (revenue == null) return null
        val json = JSONObject()
            .put("revenueUSD", revenue)
            .put("network", JSONObject().put("name", "Yandex"))
        return ImpressionData(json.toString())
    }
}

internal val mainHandler = Handler(Looper.getMainLooper())

/** Runs [block] later on the main thread. */
internal fun postMain(block: () -> Unit) {
    mainHandler.post(block)
}

/** Error for a null or blank ad unit id. */
internal fun blankUnitError(adUnitId: String?) =
    AdRequestError(BLANK_UNIT_ID_CODE, "Ad unit id is blank", adUnitId)

internal const val BLANK_UNIT_ID_CODE = 2
