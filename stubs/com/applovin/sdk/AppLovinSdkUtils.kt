// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.sdk

import android.content.Context
import android.content.res.Resources

object AppLovinSdkUtils {
    /** A size in dp, as returned by MaxAdFormat.getAdaptiveSize. */
    class Size(val height: Int)

    /** Converts dp to pixels with the context's display density (the system's when null). */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
