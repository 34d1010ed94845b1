// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

/** Shared load step of the full-screen formats: answers on the main thread, never inside load. */
internal fun loadFullScreen(
    adUnitId: String?,
    onFill: (responseInfo: ResponseInfo, valueMicros: Long?) -> Unit,
    onFail: (LoadAdError) -> Unit,
) {
    AdmobStandIn.mainHandler.post {
        if (adUnitId.isNullOrBlank()) {
            onFail(AdmobStandIn.invalidUnitIdError())
        } else {
            val valueMicros = AdmobStandIn.takeFillValue()
            onFill(AdmobStandIn.newResponseInfo(valueMicros), valueMicros)
        }
    }
}

/**
 * Shared show step of the full-screen formats. Each event is posted, in order: showed, impression
 * (then the paid event when the fill carries a value), reward (rewarded formats), dismissed. An ad
 * shows once; a second show fails to show.
 */
internal class FullScreenShow(private val valueMicros: Long?) {
    private var shown = false

    fun show(
        callback: () -> FullScreenContentCallback?,
        paidListener: () -> OnPaidEventListener?,
        reward: (() -> Unit)?,
    ) {
        val handler = AdmobStandIn.mainHandler
        if (shown) {
            handler.post {
                callback()?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown."))
            }
            return
        }
        shown = true
        handler.post { callback()?.onAdShowedFullScreenContent() }
        handler.post {
            callback()?.onAdImpression()
            if (valueMicros != null) paidListener()?.onPaidEvent(AdValue(valueMicros))
        }
        if (reward != null) handler.post { reward() }
        handler.post { callback()?.onAdDismissedFullScreenContent() }
    }
}
