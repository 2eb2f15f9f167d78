// Stand-in for the maker's ad mediation SDK: interstitial module sources (another naming).
package common.sdk.ad.core.source

import base.sdk.ad.module.data.FullScreenAdData
import base.sdk.ad.module.data.InterstitialAdData
import base.sdk.ad.module.data.NativeAdData
import com.cs.bd.ad.params.AdSet.AdType

object AdSources {
    val INTERSTITIAL = AdType(1) { InterstitialAdData(it) }
    val NATIVE = AdType(105) { NativeAdData(it) }
    val BANNER = AdType(101) { NativeAdData(it) }
    val FULL_SCREEN = AdType(3) { FullScreenAdData(it) }
    /** An information-flow (feed) ad, shown in the app's dialog like a native one. */
    val FEED = AdType(117) { NativeAdData(it) }
}
