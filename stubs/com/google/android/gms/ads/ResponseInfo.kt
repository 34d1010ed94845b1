// Stand-in for the AdMob SDK (com.google.android.gms.ads): not the real SDK; just enough for this app's calls.
package com.google.android.gms.ads

import android.os.Bundle

/** What answered a request; responseExtras holds "value_micros" (Long) when the fill carries a value. */
class ResponseInfo(
    val loadedAdapterResponseInfo: AdapterResponseInfo?,
    val responseExtras: Bundle,
)

/** The ad source that filled. */
class AdapterResponseInfo(val adSourceName: String)
