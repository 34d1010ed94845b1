// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.yandex.mobile.ads.nativeads.NativeAd

/** Template view that lays out the ad's texts itself. */
class NativeBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun setAd(nativeAd: NativeAd) {
        val title = TextView(context)
        val body = TextView(context)
        val callToAction = Button(context)
        removeAllViews()
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(body)
            addView(callToAction)
        })
        nativeAd.render(this, title, body, callToAction)
    }
}
