// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.ads.mediation.admob.AdMobAdapter

/**
 * A banner view. A load answers later (posted): a blank adUnitId fails, any other fills. The
 * impression fires (posted) once per fill when the filled view is attached to a window; a click
 * on the filled view (performClick) fires onAdClicked (posted).
 */
class AdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var adUnitId: String = ""
    var adListener: AdListener = AdListener()
    var responseInfo: ResponseInfo? = null
        private set

    private var paidListener: OnPaidEventListener? = null
    private var valueMicros: Long? = null
    private var collapsible = false
    private var filled = false
    private var impressed = false
    private var destroyed = false

    /** The size is accepted and not used. */
    fun setAdSize(adSize: AdSize) {}

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    /** True when the request that filled this view carried AdMobAdapter extras with "collapsible". */
    fun isCollapsible(): Boolean = collapsible

    fun loadAd(adRequest: AdRequest) {
        val unitId = adUnitId
        AdmobStandIn.mainHandler.post {
            if (destroyed) return@post
            if (unitId.isBlank()) {
                adListener.onAdFailedToLoad(AdmobStandIn.invalidUnitIdError())
                return@post
            }
            valueMicros = AdmobStandIn.takeFillValue()
            responseInfo = AdmobStandIn.newResponseInfo(valueMicros)
            collapsible = adRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)
                ?.containsKey("collapsible") == true
            filled = true
            impressed = false
            setOnClickListener { AdmobStandIn.mainHandler.post { if (!destroyed) adListener.onAdClicked() } }
            adListener.onAdLoaded()
            if (isAttachedToWindow) postImpression()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (filled) postImpression()
    }

    private fun postImpression() {
        if (impressed) return
        impressed = true
        AdmobStandIn.mainHandler.post {
            if (destroyed) return@post
            adListener.onAdImpression()
            valueMicros?.let { paidListener?.onPaidEvent(AdValue(it)) }
        }
    }

    fun destroy() {
        destroyed = true
        filled = false
        setOnClickListener(null)
        isClickable = false
    }
}
