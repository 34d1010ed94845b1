// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

/** An error with a code and a message. */
open class AdError(val code: Int, val message: String, val domain: String = "com.google.android.gms.ads") {
    override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}

/** An error answered to a load. */
class LoadAdError(
    code: Int,
    message: String,
    domain: String = "com.google.android.gms.ads",
    val responseInfo: ResponseInfo? = null,
) : AdError(code, message, domain) {
    override fun toString(): String = "LoadAdError(code=$code, message=$message, domain=$domain)"
}
