package ad.plugin

/**
 * Ids matched against AdManager.enabledNetworks, which initAdFinish fills.
 */
object AdNetworkIds {
    const val max = "MAX"
    const val admob = "ADMOB"
    const val yandex = "YANDEX"
    const val bigo = "BIGO"
    const val adOpen = "OPEN"
    const val interstitial = "Interstitial"
    const val rewardedVideo = "Rewarded_Video"
}
