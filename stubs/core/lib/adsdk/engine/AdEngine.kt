// Stand-in for the maker's ad engine: releasing a module's ads is handed to the ad registry, which
// drops the loaded ads of that id that were never shown.
package core.lib.adsdk.engine

import app.lib.ad.core.AdManager

class AdEngine private constructor() {
    fun releaseAd(id: Int) = AdManager.getInstance().clearAds(id)

    companion object {
        private val instance = AdEngine()

        @JvmStatic
        fun getInstance(): AdEngine = instance
    }
}
