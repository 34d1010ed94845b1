package ads

import ad.plugin.AdManager
import ad.plugin.PlacementCache
import ads.bigo.BigoAdBase
import ads.flutter.AdNetwork
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ads of one scene, made from its placement's group in PlacementCache. Shows the ready ad with
 * the highest revenue.
 */
class NativeAdAdapter(
    private val activity: Activity?,
    val scene: String,
    private val adFactory: AdFactory
) {
    private val ads = ArrayList<Ad2>()
    private val listeners = CopyOnWriteArrayList<AdLoadListener2<NativeAdAdapter>>()
    private var sceneAlias = scene

    /**
     * Makes the scene's ads on the first call that finds its config, then loads them all. Before
     * the config arrives this does nothing; SceneManager.addScenes replays it later.
     */
    fun load() {
        if (ads.isEmpty()) {
            if (PlacementCache.getPlacement(scene) == null) return
            val group = PlacementCache.getGroup(scene) ?: return
            val activity = activity ?: AdManager.activity ?: return
            group.items?.forEach { item ->
                val placement = item.placement ?: return@forEach
                val ad = adFactory.createAd(placement, item.adPlatform, item.adType, item.price, item.position, item.weight)
                    ?: return@forEach
                ad.startLoad(activity, ad.adUnitId)
                ad.sceneAlias = sceneAlias
                ad.resultCallback = { code -> listeners.forEach { it.onLoad(this, code) } }
                ads.add(ad)
            }
        }
        ads.forEach { it.loadAd() }
    }

    fun isReady(): Boolean = ads.any { it.isReady() }

    /** True until a load has found the scene's config and made its ads. */
    fun isEmpty(): Boolean = ads.isEmpty()

    fun addLoadListener(listener: AdLoadListener2<NativeAdAdapter>) {
        listeners.addIfAbsent(listener)
    }

    fun removeLoadListener(listener: AdLoadListener2<NativeAdAdapter>) {
        listeners.remove(listener)
    }

    /**
     * Shows the ready ad with the highest revenue into [container], a native one in the view made for
     * its network. Bigo ads hear whether their bid won or lost.
     */
    fun show(container: ViewGroup, views: Map<AdNetwork, View> = emptyMap()) {
        val ready = ads.filter { it.isReady() }.sortedByDescending { it.getRevenue() ?: 0.0 }
        val best = ready.firstOrNull() ?: return
        val second = ready.getOrNull(1)
        // Bigo's bid prices are per mille; revenue is per impression.
        if (best is BigoAdBase) best.reportWin(second?.getRevenue()?.times(1000), second?.adSource)
        ready.drop(1).filterIsInstance<BigoAdBase>().forEach {
            it.reportLoss(best.getRevenue()?.times(1000), best.adSource, LOSS_REASON_LOWER_PRICE)
        }
        val view = if (best.adType == 2) views[AdNetwork.entries.firstOrNull { it.name == best.mediation }] else null
        best.showInContainer(container, view)
    }

    /** The scene name that this scene's events carry from now on. */
    fun reportScenes(alias: String) {
        sceneAlias = alias
        ads.forEach { it.sceneAlias = alias }
    }

    fun destroy() {
        ads.forEach { it.destroy() }
        ads.clear()
        listeners.clear()
    }

    companion object {
        /** Loss reason told to a Bigo bid that another ad outbid: Bigo's "lower than the highest price". */
        const val LOSS_REASON_LOWER_PRICE = 101
    }
}
