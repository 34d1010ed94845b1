// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

/** A paid value in micros of the currency unit (1,000,000 micros = 1.0). */
class AdValue(val valueMicros: Long)

/** Called at an ad's impression when the fill carries a value. */
fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}
