// Stand-in for the maker's ad mediation SDK (its "task" naming): interstitial module sources.
package base.sdk.ad.module.type

import base.sdk.ad.module.data.InterstitialAdData
import base.sdk.ad.module.data.NativeAdData
import com.cs.bd.ad.params.AdSet.AdType

object AdConfigId {
    val INTERSTITIAL_EXPRESS = AdType(2) { InterstitialAdData(it) }
    val INTERSTITIAL = AdType(1) { InterstitialAdData(it) }
    val BANNER_EXPRESS = AdType(101) { NativeAdData(it) }
    val NATIVE = AdType(105) { NativeAdData(it) }
}
