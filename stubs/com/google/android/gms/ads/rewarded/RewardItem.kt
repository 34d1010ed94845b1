// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.rewarded

/** The reward a rewarded format grants. */
class RewardItem
