// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

/** An error with a code and a message. */
open class AdError(val code: Int, val message: String)

/** An error answered to a load. */
class LoadAdError(code: Int, message: String) : AdError(code, message) {
    override fun toString(): String = "LoadAdError(code=$code, message=$message)"
}
