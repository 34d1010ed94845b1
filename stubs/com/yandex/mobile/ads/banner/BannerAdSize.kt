// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.banner

import android.content.Context

class BannerAdSize private constructor() {
    companion object {
        @JvmStatic
        fun stickySize(context: Context, widthDp: Int): BannerAdSize = BannerAdSize()
    }
}
