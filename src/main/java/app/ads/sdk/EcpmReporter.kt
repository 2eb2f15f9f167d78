/*
 * Listens to ad events and reports shows and clicks to BuyTrackerModel with an ecpm figure read
 * from the concrete ad data type. TT, simple, ecpm and Ks data are logged with 2 as first
 * argument, and fallback, pre-ecpm and GDT interstitial data with 4. reportEcpmShow passes 1 as
 * second argument and reportEcpmClick passes 2. Closing an ad of any of these seven types clears
 * BuyTrackerModel's clicked flag.
 */
package app.ads.sdk

import android.util.Log
import app.ads.BuyTrackerModel
import com.bytedance.msdk.api.reward.TTRewardAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import lib.adsdk.ad.data.EcpmAdData
import lib.adsdk.ad.data.FallbackAdData
import lib.adsdk.ad.data.GdtInterstitialAdData
import lib.adsdk.ad.data.KsRewardAdData
import lib.adsdk.ad.data.PreEcpmAdData
import lib.adsdk.ad.data.SimpleRewardAdData
import lib.adsdk.ad.data.TtRewardAdData
import adsdk.listener.AdListenerBase
/**
 * 埋点统计广告展示点击
 */
class EcpmReporter : AdListenerBase() {

    override fun reportEcpmShow(configuration: AdConfiguration, data: AdData) {
        val isTT = data is TtRewardAdData
        val isSimple = data is SimpleRewardAdData
        val isKs = data is KsRewardAdData
        val isEcpmAd = data is EcpmAdData
        val isFallback = data is FallbackAdData
        val isPreEcpm = data is PreEcpmAdData
        val isInterstitial = data is GdtInterstitialAdData
        // Types are tested in the order TT, simple, ecpm, then Ks; data matching none of the seven
        // types is not reported at all.
        if (isTT || isSimple || isEcpmAd || isKs) {
            if (isTT) {
                // preEcpm goes through toFloat then toInt, so a fractional value such as 12.7 is
                // logged as 12.
                val ecpm = ((data as TtRewardAdData).adObj as TTRewardAd).preEcpm.toFloat()
                BuyTrackerModel.getInstance().showLogAd(2, 1, ecpm.toInt())
            } else if (isSimple) {
                // Simple data gives no price here, so 0 is logged.
                BuyTrackerModel.getInstance().showLogAd(2, 1, 0)
            } else if (isEcpmAd) {
                BuyTrackerModel.getInstance().showLogAd(2, 1, (data as EcpmAdData).adObj.ecpm)
            } else {
                // This else is reached only by Ks data, since the outer test admits just these
                // four types.
                BuyTrackerModel.getInstance().showLogAd(2, 1, ((data as KsRewardAdData).adObj as KsRewardVideoAd).ecpm)
            }
        } else if (isFallback || isPreEcpm || isInterstitial) {
            if (isFallback) {
                // Fallback data also carries no price here and is logged with 0.
                BuyTrackerModel.getInstance().showLogAd(4, 1, 0)
            } else if (isPreEcpm) {
                val ecpm = (data as PreEcpmAdData).adObj.preEcpm.toFloat()
                BuyTrackerModel.getInstance().showLogAd(4, 1, ecpm.toInt())
            } else if (isInterstitial) {
                // For the GDT interstitial, ecpm is read straight from the UnifiedInterstitialAD
                // object.
                BuyTrackerModel.getInstance().showLogAd(4, 1, ((data as GdtInterstitialAdData).adObj as UnifiedInterstitialAD).ecpm)
            }
        }
    }

    /**
     * Clears BuyTrackerModel.clicked when an ad of any of the seven handled types closes; any
     * other type leaves the flag as it was.
     */
    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        val isTT = data is TtRewardAdData
        val isSimple = data is SimpleRewardAdData
        val isKs = data is KsRewardAdData
        val isEcpmAd = data is EcpmAdData
        val isFallback = data is FallbackAdData
        val isPreEcpm = data is PreEcpmAdData
        val isInterstitial = data is GdtInterstitialAdData
        if (isTT || isSimple || isEcpmAd || isKs || isFallback || isPreEcpm || isInterstitial) {
            BuyTrackerModel.getInstance().clicked = false
            Log.w("BuyTrackerModel", "广告关闭，重置icClick")
        }
    }

    /**
     * Follows reportEcpmShow case by case, with 2 in place of 1 as the second argument.
     */
    override fun reportEcpmClick(configuration: AdConfiguration, data: AdData) {
        val isTT = data is TtRewardAdData
        val isSimple = data is SimpleRewardAdData
        val isKs = data is KsRewardAdData
        val isEcpmAd = data is EcpmAdData
        val isFallback = data is FallbackAdData
        val isPreEcpm = data is PreEcpmAdData
        val isInterstitial = data is GdtInterstitialAdData
        if (isTT || isSimple || isEcpmAd || isKs) {
            "当前AB ecpm值" + BuyTrackerModel.getInstance().adValue
            if (isTT) {
                val ecpm = ((data as TtRewardAdData).adObj as TTRewardAd).preEcpm.toFloat()
                BuyTrackerModel.getInstance().showLogAd(2, 2, ecpm.toInt())
            } else if (isSimple) {
                BuyTrackerModel.getInstance().showLogAd(2, 2, 0)
            } else if (isEcpmAd) {
                BuyTrackerModel.getInstance().showLogAd(2, 2, (data as EcpmAdData).adObj.ecpm)
            } else {
                BuyTrackerModel.getInstance().showLogAd(2, 2, ((data as KsRewardAdData).adObj as KsRewardVideoAd).ecpm)
            }
        } else if (isFallback || isPreEcpm || isInterstitial) {
            "当前AB ecpm值" + BuyTrackerModel.getInstance().adValue
            if (isFallback) {
                BuyTrackerModel.getInstance().showLogAd(4, 2, 0)
            } else if (isPreEcpm) {
                val ecpm = (data as PreEcpmAdData).adObj.preEcpm.toFloat()
                BuyTrackerModel.getInstance().showLogAd(4, 2, ecpm.toInt())
            } else if (isInterstitial) {
                BuyTrackerModel.getInstance().showLogAd(4, 2, ((data as GdtInterstitialAdData).adObj as UnifiedInterstitialAD).ecpm)
            }
        }
    }

}
