// Stand-in for the maker's ad mediation SDK: interstitial module sources (another naming).
package common.sdk.ad.core.source

import base.sdk.ad.module.data.FullScreenAdData
import base.sdk.ad.module.data.NativeAdData
import com.cs.bd.ad.params.AdSet.AdType
import h.c.e.e.s.TtInteractionAdSource

object AdSources {
    val INTERSTITIAL = AdType(1) { TtInteractionAdSource(it) }
    val NATIVE = AdType(105) { NativeAdData(it) }
    val BANNER = AdType(101) { NativeAdData(it) }
    val FULL_SCREEN = AdType(3) { FullScreenAdData(it) }
    /** An information-flow (feed) ad, shown in the app's dialog like a native one. */
    val FEED = AdType(117) { NativeAdData(it) }
    /** Sources of a dialog's native ad, by network; each shows the same plain native view. */
    val DEFAULT = AdType(0) { NativeAdData(it) }
    val GDT = AdType(62) { NativeAdData(it) }
    val PANGLE = AdType(70) { NativeAdData(it) }
    val ADX = AdType(80) { NativeAdData(it) }
    val BAIDU = AdType(81) { NativeAdData(it) }
    val AVAZU = AdType(39) { NativeAdData(it) }
}
