package app.ads.admob

import ads.Ad2

/**
 * Common base for the AdMob scene formats; it adds no members to Ad2.
 */
open class BaseAd : Ad2() {
}
