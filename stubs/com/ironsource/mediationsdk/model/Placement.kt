// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): not the real SDK; just enough for this app's calls.
package com.ironsource.mediationsdk.model

/** The placement a rewarded ad was shown for. */
class Placement internal constructor(private val name: String) {
    override fun toString(): String = "Placement($name)"
}
