/*
 * Creates per-network ad objects from the mediation and type strings it receives, and keeps the
 * created objects in one list so they can be torn down together. createAd picks a concrete
 * InstanceAd subclass by matching the mediation first and then the type. It registers the new
 * object and gives it a back-reference to this manager, so the object's own "dispose" call can
 * remove it from the list. register, unregister and disposeAll are synchronized on the manager.
 * createAd is not synchronized itself, but it adds to the list through the synchronized register.
 */
package ad.instance

import ads.bigo.BigoInterstitialAd
import ads.bigo.BigoOpenAd
import ads.bigo.BigoRewardVideoAd
import ads.max.MaxInterstitialAdHandler
import ads.max.MaxOpenAdHandler
import ads.max.MaxRewardedAdHandler
import ads.yandex.AppOpenAdWrapper
import ads.yandex.RewardedAdWrapper
import ads.yandex.YandexInterstitialAd
import app.ads.admob.AdmobInterstitialAd
import app.ads.admob.AdmobOpenAd
import app.ads.admob.AdmobRewardedAd
import app.ads.admob.AdmobRewardedInterstitialAd
import ironsource.IronSourceInterstitialAd
import ironsource.IronSourceRewardVideoAd
import io.flutter.plugin.common.BinaryMessenger

class AdManager {

    /**
     * Each ad is held at most once. Whether two entries count as the same is decided by contains,
     * which uses the ad's equals.
     */
    private val instanceAds: ArrayList<InstanceAd> = ArrayList()

    @Synchronized
    fun register(instanceAd: InstanceAd) {
        if (!instanceAds.contains(instanceAd)) {
            instanceAds.add(instanceAd)
        }
    }

    @Synchronized
    fun disposeAll() {
        // Destroy all ad instances
        for (instanceAd in instanceAds) {
            // Every registered ad is destroyed before the list is emptied, so clear() only drops
            // references to ads that are already destroyed.
            instanceAd.destroy();
        }
        instanceAds.clear();
    }

    @Synchronized
    fun unregister(instanceAd: InstanceAd) {
        if (instanceAds.contains(instanceAd)) {
            instanceAds.remove(instanceAd)
        }
    }

    /**
     * Both strings must match exactly, including case. For example, med "MAX" with type "OPEN"
     * builds a MaxOpenAdHandler, and "Rewarded_Interstitial" is handled only under "ADMOB".
     * "IRONSOURCE" has no "OPEN" branch. Any combination that is not listed leaves instanceAd
     * null, so nothing is created and no error is reported.
     */
    fun createAd(binaryMessenger: BinaryMessenger, adId: String, med: String, type: String, index: Int){
        var instanceAd: InstanceAd? = null;
        if (med == "ADMOB") {
            if (type == "Rewarded_Interstitial") {
                instanceAd = AdmobRewardedInterstitialAd(binaryMessenger, adId, med, type, index)
            }else if (type == "OPEN") {
                instanceAd = AdmobOpenAd(binaryMessenger, adId, med, type, index);
            }else if (type == "Interstitial") {
                instanceAd = AdmobInterstitialAd(binaryMessenger, adId, med, type, index);
            }else if (type == "Rewarded_Video") {
                instanceAd = AdmobRewardedAd(binaryMessenger, adId, med, type, index);
            }
        }else if (med == "BIGO") {
            if (type == "Rewarded_Video") {
                instanceAd = BigoRewardVideoAd(binaryMessenger, adId, med, type, index);
            }else if (type == "Interstitial") {
                instanceAd = BigoInterstitialAd(binaryMessenger, adId, med, type, index);
            }else if (type == "OPEN") {
                instanceAd = BigoOpenAd(binaryMessenger, adId, med, type, index);
            }
        }else if (med == "IRONSOURCE") {
            if (type == "Interstitial") {
                instanceAd =  IronSourceInterstitialAd(binaryMessenger, adId, med, type, index);
            }else if (type == "Rewarded_Video") {
                instanceAd = IronSourceRewardVideoAd(binaryMessenger, adId, med, type, index);
            }
        }else if(med == "MAX"){ 
            if(type == "Rewarded_Video"){
                instanceAd = MaxRewardedAdHandler(binaryMessenger, adId, med, type, index);
            }else if(type == "Interstitial"){
                instanceAd = MaxInterstitialAdHandler(binaryMessenger, adId, med, type, index);
            }else if(type == "OPEN"){
                instanceAd = MaxOpenAdHandler(binaryMessenger,adId,med,type,index);
            }
        }
        else if(med == "YANDEX"){
            if(type == "Rewarded_Video"){
                instanceAd = RewardedAdWrapper(binaryMessenger, adId, med, type, index);
            }else if (type == "Interstitial") {
                instanceAd = YandexInterstitialAd(binaryMessenger, adId, med, type, index);
            }else if (type == "OPEN") {
                instanceAd = AppOpenAdWrapper(binaryMessenger, adId, med, type, index);
            }
            
        }
        
        
        // setManager runs only for ads that were actually built, and only after they are in the
        // list. This lets the ad's later unregister find it there.
        if (instanceAd != null) {
            register(instanceAd);
            instanceAd.setManager(this)
        }
    }
}
