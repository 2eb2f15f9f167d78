// Stand-in for the maker's ad mediation SDK: the request configuration of one ad module (which ad
// sources to try, the vendors' slot settings, flags). Several names of one setting are aliases.
package adsdk.core.config

import adsdk.core.callback.AdCallback
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.GdtAdCfg
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import core.sdk.ads.KuaiShouConfig

class AdConfiguration(val moduleId: Int) {
    /** The ad sources to try, in order. */
    var adSet: AdSet = AdSet.Builder().build()
    /** When set, the module reports its events to this callback instead of its owner's. */
    var adListener: AdCallback? = null
    /** A disabled module, or one whose ads are hidden, fails every load. */
    var enabled = true
    var otherAdShow = true

    var touTiaoAdCfg: TouTiaoAdCfg? = null
    var touTiaoCfg: TouTiaoAdCfg?
        get() = touTiaoAdCfg
        set(value) { touTiaoAdCfg = value }
    var toutiaoCfg: TouTiaoAdCfg?
        get() = touTiaoAdCfg
        set(value) { touTiaoAdCfg = value }
    var adCfg: TouTiaoAdCfg?
        get() = touTiaoAdCfg
        set(value) { touTiaoAdCfg = value }
    var msdkAdCfg: MsdkAdCfg? = null
    var msdkCfg: MsdkAdCfg?
        get() = msdkAdCfg
        set(value) { msdkAdCfg = value }
    var gdtCfg: GdtAdCfg? = null
    var kuaiShouConfig: KuaiShouConfig? = null

    /** A loaded ad that was never shown is handed out again by the next load. */
    var enableCache = false
    /** Whether the position loads by itself; the stand-in loads only on request. */
    var autoLoad = false
    var cacheEnabled: Boolean
        get() = enableCache
        set(value) { enableCache = value }
    var enablePreload = false
    var preloadEnabled: Boolean
        get() = enablePreload
        set(value) { enablePreload = value }
    var preload: Boolean
        get() = enablePreload
        set(value) { enablePreload = value }
    var expressEnabled = false
    var expressMode: Boolean
        get() = expressEnabled
        set(value) { expressEnabled = value }
    var bannerMode = false
    var bannerStyle: Boolean
        get() = bannerMode
        set(value) { bannerMode = value }
    /** Splash: whether the skip button shows. */
    var allowSkip = true
    var isShowNow = false
    var useOuterLoader = false
    var useOuterCondition = false
    var useInterstitial = false
    /** How long a load may take before it counts as failed. */
    var timeoutSeconds = 0
    var timeout: Int by this::timeoutSeconds
    var hotAd = false
    var preloadImage = false
    var preloadIcon = false
    var infoFlowEnabled = false
    /** Banner requests: whether a shown banner is refreshed, and whether it may skip the position's pacing. */
    var needRefresh = false
    var isBanner = false
    var skipPositions = false
    /** The app's own loader of the module's source, used with [useOuterLoader]. */
    var outerAdLoader: com.cs.bd.ad.params.OuterAdLoader? = null
}
