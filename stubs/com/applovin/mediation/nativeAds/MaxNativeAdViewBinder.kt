// Stand-in for the AppLovin MAX SDK (com.applovin): not the real SDK; just enough for this app's calls.
package com.applovin.mediation.nativeAds

import android.view.View

/** Names the views of a layout that render() fills. Media and options are accepted and unused. */
class MaxNativeAdViewBinder private constructor(
    internal val mainView: View,
    internal val titleTextViewId: Int,
    internal val bodyTextViewId: Int,
    internal val callToActionButtonId: Int,
    internal val iconImageViewId: Int,
) {
    class Builder(private val mainView: View) {
        private var titleTextViewId = View.NO_ID
        private var bodyTextViewId = View.NO_ID
        private var callToActionButtonId = View.NO_ID
        private var iconImageViewId = View.NO_ID

        fun setTitleTextViewId(id: Int): Builder = apply { titleTextViewId = id }
        fun setBodyTextViewId(id: Int): Builder = apply { bodyTextViewId = id }
        fun setCallToActionButtonId(id: Int): Builder = apply { callToActionButtonId = id }
        fun setIconImageViewId(id: Int): Builder = apply { iconImageViewId = id }
        fun setMediaContentViewGroupId(id: Int): Builder = this
        fun setOptionsContentViewGroupId(id: Int): Builder = this

        fun build(): MaxNativeAdViewBinder = MaxNativeAdViewBinder(
            mainView, titleTextViewId, bodyTextViewId, callToActionButtonId, iconImageViewId
        )
    }
}
