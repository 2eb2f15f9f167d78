// Stand-in for the maker's ad mediation SDK: its cache of loaded ads, read by module id.
package cool.ads.manager.cache

import adsdk.core.AdModule

class AdCache(private val modules: () -> List<AdModule>) {
    /** The last module of [moduleId] that holds a loaded ad (its adData), or null. */
    fun get(moduleId: Int): AdModule? = modules().lastOrNull { it.moduleId == moduleId && it.adSource != null }
}
