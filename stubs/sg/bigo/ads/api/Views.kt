// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holder for a native ad's media; inflated from layouts. */
class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

/** Holder for a native ad's options icon; inflated from layouts. */
class AdOptionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
