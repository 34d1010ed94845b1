// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

class AdConfig private constructor(
    internal val appId: String?,
    internal val debug: Boolean,
    internal val channel: String?,
) {
    class Builder {
        private var appId: String? = null
        private var debug = false
        private var channel: String? = null

        fun setAppId(appId: String?): Builder = apply { this.appId = appId }
        fun setDebug(debug: Boolean): Builder = apply { this.debug = debug }
        fun setChannel(channel: String): Builder = apply { this.channel = channel }
        fun build(): AdConfig = AdConfig(appId, debug, channel)
    }
}
