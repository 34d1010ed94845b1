// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

/** The stand-in reads nothing from its config: the builder's values are accepted and not kept. */
class AdConfig private constructor() {
    class Builder {
        fun setAppId(appId: String?): Builder = this
        fun setDebug(debug: Boolean): Builder = this
        fun setChannel(channel: String): Builder = this
        fun build(): AdConfig = AdConfig()
    }
}
