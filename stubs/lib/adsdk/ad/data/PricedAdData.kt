// Stand-in for the maker's ad mediation SDK: the loaded ads of the sources whose price (eCPM) the
// app reports. Each carries its vendor object in adObj; all play as plain timed dialogs (see
// DialogAdData), a reward only after the full play.
package lib.adsdk.ad.data

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.bytedance.msdk.api.reward.TTRewardAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import core.sdk.ads.module.source.DialogAdData
import core.sdk.ads.module.source.VideoAdData

/** A GroMore rewarded video. */
class TtRewardAdData(type: Int) : VideoAdData(type) {
    val adObj: Any = TTRewardAd(this)
}

/** A rewarded video with no price. */
class SimpleRewardAdData(type: Int) : VideoAdData(type)

/** A Kuaishou rewarded video. */
class KsRewardAdData(type: Int) : VideoAdData(type) {
    val adObj: Any = KsRewardVideoAd(this)
}

/** A GDT rewarded video. */
class EcpmAdData(type: Int) : VideoAdData(type) {
    val adObj = RewardVideoAD(this)
}

/** A full-screen ad with no price. */
class FallbackAdData(type: Int) : DialogAdData(type)

/** A GroMore full-screen video. */
class PreEcpmAdData(type: Int) : DialogAdData(type) {
    val adObj = TTFullVideoAd(this)
}

/** A GDT interstitial. */
class GdtInterstitialAdData(type: Int) : DialogAdData(type) {
    val adObj: Any = UnifiedInterstitialAD(this)
}
