/*
 * Configures and shows banner ads for a BannerAdHandle. attachModule installs a request
 * configurator that sets the ad types, refresh and banner flags, position skipping and a Toutiao
 * slot config. It then wraps a new ModuleCache as the module's loader. showAd reads the loaded
 * adData, clears the container and picks a view by source type, binding a close listener that
 * releases the ad and empties the container. When binding succeeds, the optional provider sets the
 * close button's tap area percent.
 */
package app.look.banner

import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import adsdk.core.AdCloseListener
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.loader.ModuleCache
import adsdk.core.loader.ModuleWrapper
import core.sdk.ads.module.source.AdData
import adsdk.core.source.AdSource
import adsdk.core.data.MttAdSource
import adsdk.core.source.NativeAdSource
import adsdk.core.source.OtherAdSource
import core.ad.source.TtAdSource
import core.ads.manager.task.type.AdTypes
import quaverix.QuaveRixManager
import ad.BannerAdHandle
import app.ad.feed.BaseAdView
import app.ad.feed.CloseAreaSetter
import app.ad.feed.GdtBannerAdView
import app.ad.feed.TtFeedAdView

/**
 * @description : UI banner管理类
 */
class BannerAdManager : BannerAdHandle {

    /**
     * The request configurator reads this field when that lambda runs, not when attachModule is
     * called, so changes made after attaching still reach later requests.
     */
    var needRefresh = true

    /**
     * Any non-Int result, not only null, also falls back to 100, because applyCloseAreaPercent
     * uses a safe cast.
     */
    private val closeAreaPercentProvider: (() -> Any?)?

    /**
     * @param closeAreaPercentProvider : 返回关闭按钮点击区域比例，为空或返回null时取100
     */
    constructor(
        context: Context, position: Int, style: Int, tag: String = "BannerAdMgr",
        isCacheable: Boolean = false,
        closeAreaPercentProvider: (() -> Any?)? = null
    ) : super(context, position, style, tag, isCacheable) {
        this.closeAreaPercentProvider = closeAreaPercentProvider
    }

    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        module.setRequestConfigurator {
            it.adSet = AdSet.Builder()
                .add(AdTypes.AD_TYPE_A)
                .add(AdTypes.AD_TYPE_B)
                .add(AdTypes.AD_TYPE_E)
                .add(AdTypes.AD_TYPE_H)
                .add(AdTypes.AD_TYPE_Q)
                .add(AdTypes.AD_TYPE_I)
                .add(AdTypes.AD_TYPE_M)
                .build()
            it.needRefresh = needRefresh
            it.isBanner = true
            val adPosition = configId
            // True for every configId except the five listed. For example, configId 8025 gives
            // false and 8000 gives true.
            it.skipPositions = adPosition != 8025 && adPosition != 8042 && adPosition != 8041 &&
                    adPosition != 8034 && adPosition != 8027
            // Asks for one ad with deep links allowed, an express view size of 260 wide and 0
            // high, and an image size of 600 by 400.
            val cfg = TouTiaoAdCfg(
                AdSlot.Builder().setSupportDeepLink(true) // 是否支持DeepLink
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(260f, 0f)
                    .setImageAcceptedSize(600, 400)
                    .build()
            )
            cfg.setUseBannerAdExpress(true)
            it.adCfg = cfg
        }
        // Each attachModule call creates its own ModuleCache for the new wrapper.
        val adLoader = ModuleCache()
        module.loader = ModuleWrapper(adLoader)
    }

    override fun showAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean {
        // Returns false without touching the container when there is no container or no loaded
        // adData.
        if (container == null) {
            return false
        }
        val adData = adData ?: return false
        // The container is cleared only after both checks pass, so a failed precondition leaves
        // the old views in place.
        container.removeAllViews()
        return when (adData) {
            is NativeAdSource -> {
                adData.show(container)
            }
            is TtAdSource, is OtherAdSource, is MttAdSource -> {
                // Reuses the container when it is already a TtFeedAdView; otherwise a new one is
                // created and added as its child.
                val feedView = if (container is TtFeedAdView) {
                    container
                } else {
                    TtFeedAdView(mContext).also {
                        container.addView(it)
                    }
                }
                val showAd = feedView.bindAd(mTag, adData, AdCloseCallback(adData, container))
                // The close tap area is applied only when binding succeeded.
                if (showAd) applyCloseAreaPercent(feedView)
                showAd
            }
            is AdSource -> {
                // Branch order matters. NativeAdSource and the Tt, Other and Mtt sources are
                // tested first, so this takes any remaining AdSource. The !! throws if the
                // QuaveRixManager context is null.
                val feedView: BaseAdView = GdtBannerAdView(QuaveRixManager.getInstance().context!!)
                container.addView(feedView)
                // Tags the bind with the class's simple name rather than mTag, unlike the Tt
                // branch.
                val showAd = feedView.bindAd(
                    BannerAdManager::class.java.simpleName,
                    adData,
                    AdDismissCallback(adData, container)
                )
                "广告展示成功：$showAd"
                if (showAd) applyCloseAreaPercent(feedView)
                showAd
            }
            else -> {
                // Other AdData types show nothing and return false; the container stays empty
                // because it was already cleared.
                false
            }
        }
    }

    /**
     * 设置关闭按钮的点击区域大小
     */
    private fun applyCloseAreaPercent(feedView: CloseAreaSetter?) {
        if (feedView != null) {
            // Example: a provider returning 60 gives 60, while one returning null, a String or a
            // Long gives 100.
            val closeAreaPercent = closeAreaPercentProvider?.invoke() as? Int ?: 100
            "拿到主页底部banner关闭按钮点击区域比例：$closeAreaPercent"
            feedView.setCloseAreaPercent(closeAreaPercent)
        }
    }

    /**
     * Used by the Tt, Other and Mtt branch. On close it frees the ad data and empties the
     * container so a later showAd can fill it again.
     */
    private class AdCloseCallback(
        private val adData: AdData,
        private val container: ViewGroup
    ) : AdCloseListener {

        override fun onClose() {
            adData.release()
            container.removeAllViews()
        }
    }

    /**
     * 关闭时释放广告资源并清空容器
     */
    private class AdDismissCallback(
        private val adData: AdData,
        private val container: ViewGroup
    ) : AdCloseListener {

        override fun onClose() {
            adData.release()
            container.removeAllViews()
        }
    }
}
