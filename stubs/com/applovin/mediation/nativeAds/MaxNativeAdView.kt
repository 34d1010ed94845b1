// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.nativeAds

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** A FrameLayout that holds the binder's layout; MaxNativeAdLoader.render fills its bound views. */
class MaxNativeAdView(binder: MaxNativeAdViewBinder, activity: Activity?) :
    FrameLayout(activity ?: binder.mainView.context) {

    internal val titleTextView: TextView? = find(binder, binder.titleTextViewId)
    internal val bodyTextView: TextView? = find(binder, binder.bodyTextViewId)
    internal val callToActionButton: TextView? = find(binder, binder.callToActionButtonId)
    internal val iconImageView: ImageView? = find(binder, binder.iconImageViewId)

    init {
        (binder.mainView.parent as? ViewGroup)?.removeView(binder.mainView)
        addView(binder.mainView)
    }

    private companion object {
        inline fun <reified T : View> find(binder: MaxNativeAdViewBinder, id: Int): T? =
            if (id == View.NO_ID) null else binder.mainView.findViewById<View>(id) as? T
    }
}
