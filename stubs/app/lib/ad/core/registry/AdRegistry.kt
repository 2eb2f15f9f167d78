// Stand-in for the maker's ad mediation SDK: the registry of loaded ads, under the games' name.
package app.lib.ad.core.registry

import app.lib.ad.core.AdManager
import app.lib.ad.core.wrapper.ExpressAdWrapper
import core.sdk.ads.module.source.AdData

object AdRegistry {
    fun get(): AdManager = AdManager.getInstance()

    /** The loaded ad of [adId] that wraps the network's [vendorAd]. */
    fun find(vendorAd: Any, adId: Int): Entry? = AdManager.getInstance().getAdSourceList(adId)
        .firstOrNull { it.getAdObject() === vendorAd || (it.getAdObject() as? ExpressAdWrapper)?.ad === vendorAd }
        ?.let { Entry(it) }

    class Entry(val adData: AdData)
}
