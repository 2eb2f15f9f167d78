// Stand-in for the maker's ad library: ad sources of reward-task and banner modules (banners are
// self-rendered native ads that the app's ad view draws).
package app.lib.ad.core.source

import com.cs.bd.ad.params.AdSet.AdType
import adsdk.core.data.DrawAdData
import app.lib.ad.core.data.FeedAdData
import app.lib.ad.core.data.RewardAdData
import base.sdk.ad.module.data.NativeAdData

object AdSourceIds {
    val TT_SOURCE = AdType(102) { FeedAdData(it) }
    val MTT_SOURCE = AdType(118) { RewardAdData(it) }
    val vb = AdType(101) { NativeAdData(it) }
    val mopub = AdType(105) { NativeAdData(it) }
    val touTiao = AdType(117) { NativeAdData(it) }
    val msdk = AdType(114) { DrawAdData(it) }
}
