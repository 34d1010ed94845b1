// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

class AdError(val code: Int, val message: String)
