// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

import android.os.Bundle

/** A request; it keeps the network extras bundles it was built with. */
class AdRequest private constructor(private val networkExtras: Map<Class<*>, Bundle>) {

    /** The extras added for that adapter class, or null. */
    fun getNetworkExtrasBundle(adapterClass: Class<*>): Bundle? = networkExtras[adapterClass]

    class Builder {
        private val networkExtras = LinkedHashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle): Builder {
            this.networkExtras[adapterClass] = networkExtras
            return this
        }

        fun build(): AdRequest = AdRequest(LinkedHashMap(networkExtras))
    }
}
