// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation

import android.content.Context
import com.applovin.sdk.AppLovinSdkUtils

/** Ad formats; the stand-in's banner height is 50 dp. */
enum class MaxAdFormat(private val heightDp: Int) {
    BANNER(50);

    /** The height is in dp. */
    fun getAdaptiveSize(context: Context?): AppLovinSdkUtils.Size = AppLovinSdkUtils.Size(heightDp)
}
