// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): not the real SDK; just enough for this app's calls.
package com.ironsource.mediationsdk

/** Test hook for the IronSource stand-in. */
object IronSourceStandIn {
    /** Revenue of the next fill (interstitial or rewarded); cleared by that fill. Null: the fill carries none. */
    var nextFillRevenue: Double? = null

    /** Forgets the initialised state, all listeners, loaded ads and [nextFillRevenue]. */
    fun reset() {
        nextFillRevenue = null
        IronSource.resetState()
    }
}
