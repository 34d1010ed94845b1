/*
 * Base for Bigo ads: a fixed network name plus empty bid win and loss hooks that subclasses
 * override.
 */
package ads.bigo

import ads.Ad2

open class BigoAdBase : Ad2() {
    private val networkName = "bigo"

    fun getNetworkName(): String {
        return networkName
    }

    open fun reportLoss(price: Double?, adId: String?, reason: Int) {

    }
    open fun reportWin(price: Double?, adId: String?) {

    }

}
