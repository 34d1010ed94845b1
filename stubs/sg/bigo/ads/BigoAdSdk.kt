// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import sg.bigo.ads.api.AdConfig

object BigoAdSdk {
    /** Application context kept from initialize; banner views are made with it. */
    internal var context: Context? = null
        private set

    /** Keeps the context and calls [callback] later on the main thread. */
    @JvmStatic
    fun initialize(context: Context, config: AdConfig, callback: () -> Unit) {
        this.context = context.applicationContext ?: context
        postMain { callback() }
    }
}

/** Runs [block] later on the main thread. */
internal fun postMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
