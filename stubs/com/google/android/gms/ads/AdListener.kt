// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

/** Events of a banner or native ad; every method is a no-op to override. */
open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}
