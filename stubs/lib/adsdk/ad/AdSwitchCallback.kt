// Stand-in for the maker's ad SDK: the app's per-ad-id switch, asked before each load.
package lib.adsdk.ad

interface AdSwitchCallback {
    fun isSwitchOn(adId: Int): Boolean
    fun getVirtualId(appId: Int): Int
}
