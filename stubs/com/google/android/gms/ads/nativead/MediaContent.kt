// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads.nativead

/** The media of a native ad (this stand-in has no video or image behind it). */
class MediaContent internal constructor()
