// Stand-in for the AdMob SDK's AdMob mediation adapter (com.google.ads.mediation.admob): not the real SDK; just enough for this app's calls.
package com.google.ads.mediation.admob

/** Marker class: the key for AdMob's own network extras in AdRequest.Builder.addNetworkExtrasBundle. */
class AdMobAdapter
