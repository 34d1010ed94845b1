// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation

/**
 * One fill. revenue is the value set on MaxStandIn.nextFillRevenue for this fill, else 0.0.
 */
class MaxAd internal constructor(
    val adUnitId: String,
    val networkName: String?,
    /** The value set for this fill through MaxStandIn, or null when none was set. */
    internal val fillRevenue: Double?,
) {
    val revenue: Double get() = fillRevenue ?: 0.0

    /** Set once the impression has been counted, so it counts once per fill. */
    internal var impressed = false
    internal var destroyed = false
}
