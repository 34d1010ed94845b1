// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.widget.FrameLayout
import com.yandex.mobile.ads.nativeads.NativeAd

/** Template view. The app only checks for this type and nothing creates one, so setAd lays out nothing. */
class NativeBannerView(context: Context) : FrameLayout(context) {

    fun setAd(nativeAd: NativeAd) {}
}
