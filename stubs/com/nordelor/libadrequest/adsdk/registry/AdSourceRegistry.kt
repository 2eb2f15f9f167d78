// Stand-in for the maker's ad request library: the registry of the splash ad sources a module
// can load (their ids and how each is made).
package com.nordelor.libadrequest.adsdk.registry

import adsdk.module.source.AdSourceTypes
import com.cs.bd.ad.params.AdSet

open class AdSourceRegistry {
    open val types: List<AdSet.AdType> =
        listOf(AdSourceTypes.TYPE_G, AdSourceTypes.TYPE_N, AdSourceTypes.TYPE_O)

    fun find(id: Int): AdSet.AdType? = types.firstOrNull { it.id == id }
}

class AdSourceRegistryProvider(val registry: AdSourceRegistry) {
    fun find(id: Int): AdSet.AdType? = registry.find(id)
}
