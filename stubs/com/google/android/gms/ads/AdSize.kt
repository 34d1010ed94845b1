// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

import android.content.Context

/** A banner size. */
class AdSize {
    companion object {
        /** An anchored banner; the width is accepted and not used. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            AdSize()
    }
}
