// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): not the real SDK; just enough for this app's calls.
package com.ironsource.mediationsdk.integration

import android.content.Context

object IntegrationHelper {
    /** Nothing to check in the stand-in. */
    @JvmStatic
    fun validateIntegration(context: Context) {
    }
}
