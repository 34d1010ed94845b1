// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.sdk

import android.content.Context

/** The SDK handle that the ad classes take; one per process. */
class AppLovinSdk private constructor() {
    companion object {
        private var sdk: AppLovinSdk? = null

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = sdk ?: AppLovinSdk().also { sdk = it }
    }
}
