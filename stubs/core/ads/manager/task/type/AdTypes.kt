// Stand-in for the maker's ad mediation SDK: ad sources of rewarded-video, full-screen, interstitial and
// native modules.
package core.ads.manager.task.type

import base.sdk.ad.module.data.FullScreenAdData
import base.sdk.ad.module.data.NativeAdData
import com.cs.bd.ad.params.AdSet.AdType
import core.ads.manager.task.data.StyledAdData
import core.sdk.ads.module.source.ActivityVideoAdData
import core.sdk.ads.module.source.AdData
import core.sdk.ads.module.source.CallbackVideoAdData
import core.sdk.ads.module.source.DirectVideoAdData
import core.sdk.ads.module.source.KsRewardVideoAdData
import core.sdk.ads.module.source.MsdkFullVideoAdData
import core.sdk.ads.module.source.SceneRewardAdData

object AdTypes {
    val TOU_TIAO_REWARD_VIDEO = AdType(102) { SceneRewardAdData(it) }
    val GDT_REWARD_VIDEO = AdType(104) { DirectVideoAdData(it) }
    val TOU_TIAO_FULL_VIDEO = AdType(118) { ActivityVideoAdData(it) }
    val TOU_TIAO_FULLSCREEN = AdType(1795) { MsdkFullVideoAdData(it) }
    val TOU_TIAO_INFO_FLOW_EXPRESS = AdType(101) { AdData(it) }
    val M_VIDEO = AdType(CallbackVideoAdData.SOURCE_ID) { CallbackVideoAdData(it) }
    val INTERSTITIAL = common.sdk.ad.core.source.AdSources.INTERSTITIAL
    val M_CHA_VIDEO = AdType(KsRewardVideoAdData.SOURCE_ID) { KsRewardVideoAdData(it) }
    val FULL_SCREEN_VIDEO = AdType(8) { FullScreenAdData(it) }
    val BANNER = AdType(3) { AdData(it) }
    val NATIVE_EXPRESS = AdType(2) { StyledAdData(it) }
    val NATIVE = AdType(105) { NativeAdData(it) }
    /** The banner sources of the app's pages, by network: a self-rendered native ad first. */
    val AD_TYPE_A = AdType(62) { NativeAdData(it) }
    val AD_TYPE_B = AdType(70) { NativeAdData(it) }
    val AD_TYPE_E = AdType(101) { NativeAdData(it) }
    val AD_TYPE_H = AdType(117) { NativeAdData(it) }
    val AD_TYPE_Q = AdType(adsdk.core.data.MttAdSource.mttType) { adsdk.core.data.MttAdSource() }
    val AD_TYPE_I = AdType(39) { NativeAdData(it) }
    val AD_TYPE_M = AdType(80) { NativeAdData(it) }
}
