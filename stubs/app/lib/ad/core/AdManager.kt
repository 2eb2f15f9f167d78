// Stand-in for the maker's ad library: the process-wide ad registry. It keeps the listeners that
// hear every module's events and each ad id's modules, so an id's unshown ads can be dropped.
package app.lib.ad.core

import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import app.lib.ad.core.registry.AdRegistry
import core.sdk.ads.module.source.AdData
import cool.ads.manager.cache.AdCache
import java.util.concurrent.CopyOnWriteArrayList

class AdManager private constructor() {
    private val listeners = CopyOnWriteArrayList<AdCallback>()
    private val modules = HashMap<Int, MutableList<AdModule>>()
    /** The loaded ads of every module, by module id. */
    val cache = AdCache { synchronized(this) { modules.values.flatten() } }

    fun listeners(): List<AdCallback> = listeners

    fun addAdListener(listener: AdCallback?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun removeAdListener(listener: AdCallback?) {
        listeners.remove(listener)
    }

    @Synchronized
    fun register(adId: Int, module: AdModule) {
        modules.getOrPut(adId) { ArrayList() }.add(module)
    }

    /** Releases the loaded, not yet shown ads of [adId]'s modules. */
    @Synchronized
    fun clearAds(adId: Int) {
        modules[adId]?.forEach { module ->
            module.adSource?.takeIf { !it.exposed }?.release()
        }
    }

    /** The loaded ads of [adId]'s modules that are not released yet. */
    @Synchronized
    fun getAdSourceList(adId: Int): ArrayList<AdData> = ArrayList(
        modules[adId].orEmpty().flatMap { it.outerAds + listOfNotNull(it.adSource) }.filter { !it.isReleased }.distinct()
    )

    fun getAds(adId: Int): List<AdData?> = getAdSourceList(adId)

    /** The registry that finds a loaded ad by its vendor object. */
    val adRegistry: Any get() = AdRegistry

    /** Drops the ads kept for [adId] (a page that showed them is gone). */
    fun release(adId: Int) = clearAds(adId)
    fun cancel(adId: Int) = clearAds(adId)

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
