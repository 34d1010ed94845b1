// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import sg.bigo.ads.postMain

class BannerAd internal constructor(context: Context, slotId: String, val bid: Bid?) {
    private var listener: AdInteractionListener? = null
    private var impressed = false

    /** The banner view, made at fill. Attached to a window: onAdImpression (posted, once per ad). Click: onAdClicked. */
    private val view: FrameLayout = object : FrameLayout(context) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (!impressed) {
                impressed = true
                postMain { listener?.onAdImpression() }
            }
        }
    }.apply {
        contentDescription = "Ad $slotId"
        setOnClickListener { listener?.onAdClicked() }
    }

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    fun adView(): View = view

    /** Drops the listener: no further events are delivered. */
    fun destroy() {
        listener = null
    }
}
