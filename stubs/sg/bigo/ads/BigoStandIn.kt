// Stand-in for the Bigo Ads SDK (sg.bigo.ads): not the real SDK; just enough for this app's calls.
package sg.bigo.ads

/** Test hook for the Bigo stand-in. */
object BigoStandIn {
    /**
     * Bid price (per mille) for the next fill of any format. When set, the next loaded ad's bid is a
     * Bid with this price and the value is cleared; when null, the ad's bid is null.
     */
    var nextBidPrice: Double? = null
}
