/*
 * Configures and displays a banner ad through the ad module. configureModule sets the module's
 * source list, style flags, slot sizes and load strategy. onAdShown sends a tracking event each
 * time an ad appears. showAd takes the currently loaded ad data, if any, and hands it to
 * showBannerAd, which picks a display path from the ad's type. That companion function needs no
 * instance, so it works with any ad data a caller holds, and its close listener destroys the ad
 * and empties the group.
 */
package app.effect.syrovio.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.AdSlot
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg

import app.ad.AdSetting
import app.ad.GatedAdBase
import com.prisanex.xeffect.ad.adview.EffectBannerAdView as BannerAdView
import app.analytics.EventTracker

import adsdk.core.AdModule
import adsdk.core.config.AdConfiguration
import base.ad.sdk.lifecycle.AdLifeCycle
import core.sdk.ads.module.source.AdData
import base.ad.sdk.source.AdTypeRegistry
import base.ad.sdk.source.ViewAdSource
import core.ads.manager.task.strategy.DefaultLoadStrategy
import base.ad.sdk.strategy.LoadStrategy
import app.lib.ad.core.source.AdSourceIds
import common.util.AppGlobals
class EffectBannerAdMgr(mContext: Context) : GatedAdBase(
    mContext,
    18023, AdSetting.instance.defaultModuleId4, "EffectBannerAdMgr", true) {
    override fun configureModule(module: AdModule, adLifeCycle: AdLifeCycle) {
        super.configureModule(module, adLifeCycle)
        // Screen width converted from px to dp as a Float, so the express height below keeps its
        // fraction instead of truncating.
        val widthDp =
            AppGlobals.px2dp(context, AppGlobals.getScreenWidth(context)).toFloat()
        val heightDp = AppGlobals.px2dp(context, AppGlobals.getScreenWidth(context))
        val expectedAdSize = IntArray(2)
        expectedAdSize[0] = heightDp
        expectedAdSize[1] = 0
        module.configure { configuration ->
            configuration.adSet = AdSet.Builder()
                .add(AdSourceIds.vb)
                .add(AdSourceIds.mopub)
                .add(AdSourceIds.touTiao)
                .add(AdSourceIds.msdk)
                .build()
            configuration.bannerStyle = true
            configuration.expressEnabled = true
            configuration.touTiaoAdCfg = TouTiaoAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(widthDp,widthDp / 360 * 288)
                    .setImageAcceptedSize(600, 400)
                    .build()).apply {
                this.setUseBannerAdExpress(true)
            }
            configuration.msdkAdCfg = MsdkAdCfg(com.bytedance.msdk.api.AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(heightDp, expectedAdSize[1])
                .setAdStyleType(2)
                .build())
        }
        module.loadStrategy = LoadStrategy(DefaultLoadStrategy())
    }

    override fun onAdShown(configuration: AdConfiguration, data: AdData) {
        super.onAdShown(configuration, data)
        EventTracker.track("13", "1")
    }
    override fun showAd(group: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean {
        // With no loaded ad data this returns false without touching the group.
        return getAdData()?.let {
            showBannerAd(
                group, it,params)
        }?: false
    }
    companion object{
        fun showBannerAd(group: ViewGroup?, adSource: AdData, params: ViewGroup.LayoutParams?): Boolean {
            if (group == null) {
                return false
            }

            // Any type not listed here returns false and adds nothing to the group.
            return when(adSource.type){
                114 ->{
                    (adSource as ViewAdSource).showIn(group)
                }
                AdTypeRegistry.dynamicType,
                105,
                101,
                117 ->{
                    // A group that is already a CommonAdView is used directly. Otherwise a new
                    // banner view is appended as the last child (index -1) with the caller's
                    // layout params.
                    val view: CommonAdView = if (group is CommonAdView) {
                        group
                    } else {
                        val commonAdView = BannerAdView(App.getAppContext(), null)
                        group.addView(commonAdView, -1, params)
                        commonAdView
                    }

                    // The cast requires the group's context to be an Activity; any other context
                    // throws ClassCastException here.
                    view.setActivity(group.context as Activity)
                    // The Boolean from showAd is the function's result, and apply hides the
                    // placeholder whatever that result is.
                    view.showAd("EffectBannerAdMgr", adSource, AdContainerCleaner(adSource,group), 5).apply {
                        view.placeholder?.visibility = View.INVISIBLE
                    }
                }
                else -> false
            }
        }
    }

}
