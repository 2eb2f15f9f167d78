// Stand-in for the maker's ad mediation SDK: ad sources of cover and splash modules.
package adsdk.module.source

import com.cs.bd.ad.params.AdSet.AdType
import common.ad.source.ExpressAdSource
import adsdk.core.data.DrawAdData
import com.nordelor.libadrequest.adsdk.source.ContainerAdSource
import com.nordelor.libadrequest.adsdk.source.LightTipFragment
import com.nordelor.libadrequest.adsdk.source.TTSplashAdSource
import core.sdk.ads.module.source.AdData
import core.sdk.ads.module.source.DialogAdData

object AdSourceTypes {
    val TOU_TIAO_INTERSTITIAL = AdType(2) { DialogAdData(it) }
    val M_FULLSCREEN = AdType(3) { DialogAdData(it) }
    val TOU_TIAO_INFO_FLOW_EXPRESS = AdType(101) { ExpressAdSource(it) }
    val GDT_NATIVE = AdType(105) { AdData(it) }
    val TOU_TIAO_INFO_NATIVE = AdType(117) { AdData(it) }
    val M_NATIVE = AdType(114) { DrawAdData(it) }
    /** Splash sources: GroMore, container (native), Pangle. */
    val TYPE_G = AdType(20) { LightTipFragment(it) }
    val TYPE_N = AdType(21) { ContainerAdSource(it) }
    val TYPE_O = AdType(22) { TTSplashAdSource(it) }
}
