// Stand-in for the maker's ad mediation SDK: ad sources of banner modules. The networks' banners are
// self-rendered native ads that the app's ad view draws.
package adsdk.core.source

import com.cs.bd.ad.params.AdSet.AdType
import adsdk.core.data.DrawAdData
import adsdk.core.data.MttAdSource
import base.sdk.ad.module.data.NativeAdData

object AdSourceType {
    val ADMOB = AdType(101) { NativeAdData(it) }
    val MOBVISTA = AdType(105) { NativeAdData(it) }
    val AD_MOB_NETWORK = AdType(117) { NativeAdData(it) }
    val MTT_BANNER = AdType(MttAdSource.mttType) { MttAdSource() }
    val CHARTBOOST_NATIVE = AdType(114) { DrawAdData(it) }
    val APPLOVIN_BIDDING = AdType(101) { NativeAdData(it) }
}
