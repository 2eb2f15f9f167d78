// Stand-in for the maker's ad mediation SDK: ad sources of banner modules.
package adsdk.core.source

import com.cs.bd.ad.params.AdSet.AdType
import adsdk.core.data.DrawAdData
import adsdk.core.data.MttAdSource
import core.sdk.ads.module.source.AdData

object AdSourceType {
    val ADMOB = AdType(101) { AdData(it) }
    val MOBVISTA = AdType(105) { AdData(it) }
    val AD_MOB_NETWORK = AdType(117) { AdData(it) }
    val MTT_BANNER = AdType(MttAdSource.mttType) { MttAdSource() }
    val CHARTBOOST_NATIVE = AdType(114) { DrawAdData(it) }
    val APPLOVIN_BIDDING = AdType(101) { AdData(it) }
}
