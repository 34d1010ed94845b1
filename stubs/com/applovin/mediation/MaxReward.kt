// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation

/** The reward passed to onUserRewarded; the app reads nothing from it. */
class MaxReward internal constructor()
