// Stand-in for the maker's ad SDK (com.cs.bd.ad): the Tencent GDT settings of a request.
package com.cs.bd.ad.sdk

import android.view.ViewGroup

class GdtAdCfg {
    var useNativeAdExpress = false
        private set
    var splashCfg: SplashCfg? = null
        private set

    fun setUseNativeAdExpress(use: Boolean) { useNativeAdExpress = use }
    fun setSplashCfg(cfg: SplashCfg) { splashCfg = cfg }

    /** A GDT splash renders into [container], waiting up to fetchDelay ms for its ad. */
    class SplashCfg(val container: ViewGroup) {
        var fetchDelay = 0
            private set
        fun setFetchDelay(ms: Int) { fetchDelay = ms }
    }
}
