// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): not the real SDK; just enough for this app's calls.
package com.ironsource.mediationsdk.adunit.adapter.utility

/** What a fill carries: the network that served it and its revenue (null unless set on the test hook). */
class AdInfo(val adNetwork: String?, val revenue: Double?) {
    override fun toString(): String = "AdInfo(adNetwork=$adNetwork, revenue=$revenue)"
}
