/*
 * Gives the Yandex ad classes a common Ad2 base and the networkName label.
 */
package ads.yandex

import ads.Ad2

open class YandexBiddingBase : Ad2() {
    val networkName = "yandex bidding"
}
