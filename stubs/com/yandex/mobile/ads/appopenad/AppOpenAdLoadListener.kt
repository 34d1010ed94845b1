// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads): not the real SDK; just enough for this app's calls.
package com.yandex.mobile.ads.appopenad

import com.yandex.mobile.ads.common.AdRequestError

interface AppOpenAdLoadListener {
    fun onAdLoaded(ad: AppOpenAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}
