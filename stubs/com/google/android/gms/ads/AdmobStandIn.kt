// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Test hook. A value set here is consumed by the next fill of any format: that ad carries it in
 * responseInfo.responseExtras under "value_micros" and fires its OnPaidEventListener with
 * AdValue(valueMicros) at its impression. With nothing set, no value is carried and no paid event
 * fires.
 */
object AdmobStandIn {
    var nextFillValueMicros: Long? = null

    /** A handler on the current main Looper; every answer and event is posted through it. */
    internal val mainHandler: Handler get() = Handler(Looper.getMainLooper())

    /** Takes (and clears) the value for the fill being made now. */
    internal fun takeFillValue(): Long? {
        val value = nextFillValueMicros
        nextFillValueMicros = null
        return value
    }

    /** Response info for one fill; the value, if any, goes into the extras. */
    internal fun newResponseInfo(valueMicros: Long?): ResponseInfo {
        val extras = Bundle()
        if (valueMicros != null) extras.putLong("value_micros", valueMicros)
        return ResponseInfo(AdapterResponseInfo("AdMob Network"), extras)
    }

    /** A blank unit id fails with this error; any other id fills. */
    internal fun invalidUnitIdError(): LoadAdError =
        LoadAdError(1, "Invalid request: the ad unit id is blank.")
}
