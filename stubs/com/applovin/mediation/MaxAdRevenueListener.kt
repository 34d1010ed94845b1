// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation

/** Fires at the impression, only for a fill that carries a value set through MaxStandIn. */
fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
