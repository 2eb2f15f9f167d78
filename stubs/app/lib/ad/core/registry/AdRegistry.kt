// Stand-in for the maker's ad mediation SDK: the registry of loaded ads, under the games' name.
package app.lib.ad.core.registry

import app.lib.ad.core.AdManager

object AdRegistry {
    fun get(): AdManager = AdManager.getInstance()
}
