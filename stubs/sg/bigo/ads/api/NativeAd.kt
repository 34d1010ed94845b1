// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import sg.bigo.ads.postMain

/** A native ad whose texts are made from its slot id. */
class NativeAd internal constructor(slotId: String, val bid: Bid?) {
    val title: String = "Ad $slotId"
    val description: String = "Stand-in native ad for slot $slotId"
    val callToAction: String = "Open"
    val warning: String = "Advertisement"
    val advertiser: String = "Advertiser $slotId"

    private var listener: AdInteractionListener? = null
    private var impressed = false

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    /**
     * Each clickable view gets a click listener firing onAdClicked; onAdImpression is posted (once
     * per ad).
     */
    fun registerViewForInteraction(
        container: ViewGroup?,
        mediaView: MediaView?,
        icon: ImageView?,
        options: AdOptionsView?,
        clickableViews: List<View>,
    ) {
        clickableViews.forEach { it.setOnClickListener { listener?.onAdClicked() } }
        if (!impressed) {
            impressed = true
            postMain { listener?.onAdImpression() }
        }
    }

    /** Drops the listener: no further events are delivered. */
    fun destroy() {
        listener = null
    }
}
