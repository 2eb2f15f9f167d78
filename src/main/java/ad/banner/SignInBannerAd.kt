/*
 * Shows the sign-in dialog banner. attachModule gives the ad module the source list and slot sizes
 * from configureSignInAd, plus a styled renderer. showAd then puts the loaded adData into the
 * given container through a SignInAdView, and only for some ad types. When binding succeeds, the
 * close area size comes from an A/B config value, and SignInBannerCallback clears the container
 * and destroys the data on close.
 */
package ad.banner

import app.ad.feed.SignInAdView
import adkit.core.AdController
import adsdk.core.AdCloseListener
import adsdk.core.AdModule
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.core.data.MttAdSource
import adsdk.core.callback.AdCallback
import adsdk.module.render.RenderStyle
import adsdk.module.render.StyledRenderer
import adsdk.module.source.AdSourceTypes
import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import common.config.ad.AdSwitchIndex
import cool.config.manager.AbTestHolder as AbTestGlobals
import common.util.AppGlobals
class SignInBannerAd(context: Context) : AdController(context, 9131, AppGlobals.adSwitchMgr.getSwitch(AdSwitchIndex.INDEX_DIALOG_INFO_AD), "SignInDialogBanner") {

    /**
     * The base attach runs first, then this banner's configuration and a styled renderer are
     * applied to the module.
     */
    override fun attachModule(module: AdModule, lifeCycle: AdCallback) {
        super.attachModule(module, lifeCycle)
        module.run {
            configure { configureSignInAd(it) }
            renderer = StyledRenderer(RenderStyle())
        }
    }

    /**
     * Returns true only when the container and data exist, the type is accepted and the view
     * binds; if an accepted type fails to bind, the container has already been cleared and holds
     * the unbound view.
     */
    override fun showAd(parentView: ViewGroup?, adLayoutParams: ViewGroup.LayoutParams?): Boolean {
        parentView ?: return false
        val data = adData ?: return false
        // 只有这些广告类型用签到信息流视图展示
        val needShow = data.adType == 101 ||
                data.adType == 105 ||
                data.adType == 117 ||
                MttAdSource.mttSourceType?.run { data.adType == this } ?: false
        // A null mttSourceType counts as no match, so then only 101, 105 and 117 pass.
        if (needShow) {
            // Clearing first leaves one ad view in the container per call.
            parentView.removeAllViews()
            if (data.adType == 105) {
                parentView.setPadding(0, 0, 0, 0)
            }
            val adView = SignInAdView(mContext)
            parentView.addView(adView)
            // The callback keeps the container and data so that closing the ad can tear down both.
            val result = adView.bindAd(mTag, data, SignInBannerCallback(parentView, data))
            if (result) {
                // 关闭按钮点击区域比例，取不到或无法解析时用 70
                val testKey = "pop_ctr"
                val percent = AbTestGlobals.abTestMgr.getCfgValue(908, testKey)
                // Example: "85" gives 85, null or "" gives 70, and "8.5" or "abc" throws
                // NumberFormatException and falls back to 70.
                val percentInt = try {
                    val default = 70
                    if (percent.isNullOrEmpty()) default else {
                        percent.toInt()
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    70
                }
                adView.setCloseAreaPercent(percentInt)
            }
            return result
        }
        return false
    }

    class SignInBannerCallback(val parentView: ViewGroup, val data: AdData) : AdCloseListener {
        override fun onClose() {
            parentView.removeAllViews()
            // The data is destroyed here, so it must not be shown again after a close.
            data.destroy()
        }
    }

    companion object {

        /**
         * Sets four sources in builder order, with info flow, preload and express on; the AdSlot
         * asks for one ad, 600x400 images and express views 278 wide with height 0.
         */
        private fun configureSignInAd(adModuleInfoBean: AdConfiguration) {
            adModuleInfoBean.apply {
                adSet = AdSet.Builder()
                        .add(AdSourceTypes.TOU_TIAO_INFO_FLOW_EXPRESS)
                        .add(AdSourceTypes.GDT_NATIVE)
                        .add(AdSourceTypes.TOU_TIAO_INFO_NATIVE)
                        .add(AdSourceTypes.M_FULLSCREEN)
                        .build()
                infoFlowEnabled = true
                preloadEnabled = true
                expressEnabled = true
                touTiaoAdCfg = TouTiaoAdCfg(AdSlot.Builder()
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(600, 400)
                        .setExpressViewAcceptedSize(278f,0f)
                        .setAdCount(1)
                        .build()
                ).apply {
                    useBannerAdExpress = true
                    useInterstitialAdExpress = true
                }
            }
        }
    }
}
