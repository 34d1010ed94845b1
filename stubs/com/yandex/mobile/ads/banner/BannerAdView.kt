// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexStandIn
import com.yandex.mobile.ads.common.blankUnitError

/**
 * A load answers later on the main thread: a blank ad unit id fails, any other fills with a text
 * "Ad <unitId>". After a fill the impression is posted once the view is attached to a window;
 * performClick() fires onAdClicked.
 */
class BannerAdView(context: Context) : FrameLayout(context) {
    private val handler = Handler(Looper.getMainLooper())
    private var adUnitId: String? = null
    private var listener: BannerAdEventListener? = null
    private var filled = false
    private var impressionPending = false
    private var impressionData: ImpressionData? = null
    private var destroyed = false

    fun setAdSize(adSize: BannerAdSize) {
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(adRequest: AdRequest) {
        val unitId = adUnitId
        handler.post {
            if (destroyed) return@post
            if (unitId.isNullOrBlank()) {
                listener?.onAdFailedToLoad(blankUnitError(unitId))
                return@post
            }
            impressionData = YandexStandIn.takeImpressionData()
            removeAllViews()
            addView(TextView(context).apply { text = "Ad $unitId" })
            setOnClickListener { listener?.onAdClicked() }
            filled = true
            impressionPending = true
            listener?.onAdLoaded()
            if (isAttachedToWindow) postImpression()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (filled) postImpression()
    }

    private fun postImpression() {
        if (!impressionPending) return
        impressionPending = false
        val data = impressionData
        handler.post { if (!destroyed) listener?.onImpression(data) }
    }

    fun destroy() {
        destroyed = true
        handler.removeCallbacksAndMessages(null)
        listener = null
        setOnClickListener(null)
        removeAllViews()
    }
}
