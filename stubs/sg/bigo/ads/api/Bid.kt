// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads.api

/** The bid of a loaded ad; [price] is per mille. Win/loss notices are recorded for tests to read. */
class Bid(val price: Double) {
    /** Description of the last notifyWin call, e.g. "win price=2.0 bidId=x"; null before any. */
    var lastWin: String? = null
        private set

    /** Description of the last notifyLoss call, e.g. "loss price=2.0 bidId=x reason=1"; null before any. */
    var lastLoss: String? = null
        private set

    fun notifyWin(price: Double?, bidId: String?) {
        lastWin = "win price=$price bidId=$bidId"
    }

    fun notifyLoss(price: Double?, bidId: String?, reason: Int) {
        lastLoss = "loss price=$price bidId=$bidId reason=$reason"
    }
}
