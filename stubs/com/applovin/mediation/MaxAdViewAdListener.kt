// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation

/** Banner listener. The stand-in never expands or collapses a banner. */
interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
