// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): not the real SDK; just enough for this app's calls.
package com.ironsource.mediationsdk.impressionData

class ImpressionData(val adUnit: String?, val revenue: Double?) {
    override fun toString(): String = "ImpressionData(adUnit=$adUnit, revenue=$revenue)"
}
