/*
 * Manages a banner slot on GatedAdBase with a narrower source set and a screen-derived msdk image
 * width. A page builds it through the secondary constructor, which keeps the Activity weakly.
 * show() then displays the ad for that page if it is still open, or only loads it. showAd chooses
 * how to draw by ad type: two types draw themselves, two go through a CommonAdView and one through
 * a new FeedAdView. After a successful show in the view paths, the close-tap area comes from A/B
 * config 908.
 */
package app.ad.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import app.ad.GatedAdBase
import app.ad.feed.CloseAreaSetter as CloseAreaAdView
import app.ad.feed.FeedAdView as ExpressAdViewImpl
import app.ads.AppContextHolder
import abtest.AbTestManager
import adsdk.core.AdCloseListener
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.core.data.DrawAdData
import adsdk.core.data.MttAdSource
import base.sdk.ad.module.data.NativeAdData
import adsdk.core.source.AdSourceType
import adsdk.core.tracker.AdTracker
import adsdk.core.tracker.AdTrackerWrapper
import common.util.AppGlobals
import com.bytedance.sdk.openadsdk.AdSlot
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import java.lang.ref.WeakReference

class BannerAdManager(
    context: Context,
    adTypeCode: Int,
    posId: Int,
    enableLogging: Boolean = false,
    logTag: String = "BannerAdMgr"
) : GatedAdBase(context.applicationContext, adTypeCode, posId, logTag, enableLogging) {

    /**
     * Fed into cfg.enabled; nothing here sets it other than its initial true.
     */
    private var enabled = true

    /**
     * Stays null with the primary constructor, in which case show() only loads.
     */
    private var pageRef: WeakReference<Activity?>? = null

    /** The pages' form: the banner at the bottom of [activity]'s page. */
    constructor(context: Context, adTypeCode: Int, posId: Int, logTag: String, activity: Activity?) :
        this(context, adTypeCode, posId, false, logTag) {
        // A null activity still yields a non-null reference whose get() is null, so show() loads.
        pageRef = WeakReference(activity)
    }

    /** Requests the banner for its page while the page is alive. */
    fun show() {
        val activity = pageRef?.get()
        // A finishing Activity counts as gone, so the ad is loaded but not shown.
        if (activity != null && !activity.isFinishing) show(activity) else load()
    }

    /** Puts the loaded banner into [container]; false when there is none to show. */
    fun show(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean = showAd(container, params)

    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)

        // The msdk image width here is the screen-derived ad width, while the TouTiao slot stays
        // at 290.
        module.configure { cfg: AdConfiguration ->
            cfg.adSet = AdSet.Builder()
                .add(AdSourceType.ADMOB)
                .add(AdSourceType.AD_MOB_NETWORK)
                .add(AdSourceType.MOBVISTA)
                .add(AdSourceType.CHARTBOOST_NATIVE)
                .build()
            cfg.enabled = enabled
            cfg.bannerMode = true
            cfg.expressMode = true

            //头条
            val touTiaoAdslot = AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(290F, 0f) // 广告所需的交互尺寸
                .setImageAcceptedSize(600, 400)
                .build()

            val touTiaoAdCfg = TouTiaoAdCfg(touTiaoAdslot)
            val mScreenWidth: Int = AppGlobals.getScreenWidth(context)
            val adWidth = AppGlobals.getAdWidth(context, mScreenWidth)

            // FIXME 检查适配GroMore参数
            val msdkAdCfg = MsdkAdCfg(
                com.bytedance.msdk.api.AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAdSize(adWidth, 0)
                    .setAdStyleType(2)
                    .build()
            );
            touTiaoAdCfg.setUseBannerAdExpress(true)
            cfg.msdkCfg = msdkAdCfg
            cfg.touTiaoCfg = touTiaoAdCfg
        }

        // Each attach installs a fresh tracker wrapper.
        val tracker = AdTracker()
        module.tracker = AdTrackerWrapper(tracker)
    }

    override fun showAd(adContainer: ViewGroup?, layoutParams: ViewGroup.LayoutParams?): Boolean {
        if (adContainer == null) {
            return false
        }
        val adData = adData ?: return false

        // Cleared before dispatch; an unknown type returns false with the container left empty.
        adContainer.removeAllViews()
        when (adData.type) {
            // This type draws itself with the caller's layoutParams, which the view paths ignore.
            105 -> {
                return (adData as NativeAdData).showAd(adContainer, layoutParams)
            }
            114 ->{
                // Draw ads render themselves into the container.
                return  (adData as DrawAdData).showAd(adContainer)
            }

            MttAdSource.mttType, 101 -> {
                // A container that is already a CommonAdView is reused; otherwise a new one, built
                // on the application context, is appended.
                val commonAdView = if (adContainer is CommonAdView) {
                    adContainer
                } else {
                    val adView = CommonAdView(App.getAppContext())
                    adContainer.addView(adView)
                    adView
                }
                val context = adContainer.context
                // The container's context must be an Activity; any other context makes this cast
                // throw ClassCastException.
                commonAdView.setActivity(context as Activity)
                // BannerCloseListener frees the ad and clears the container when the view reports
                // a close.
                val show = commonAdView.showAd(adRequest, adData, BannerCloseListener(adData, adContainer))
                if (show) {
                    applyCloseArea(commonAdView)
                }
                return show
            }
            117 -> {
                // A new FeedAdView is appended on every call and the container is never reused.
                val expressAdView =
                            ExpressAdViewImpl(App.getAppContext(), null, 2)
                adContainer.addView(expressAdView)
                val show = expressAdView.showAd(
                    adRequest,
                    adData, ExpressCloseListener(adData, adContainer)
                )
                // As in the other view path, the close area is applied only after a successful
                // show.
                if (show) {
                    applyCloseArea(expressAdView)
                }
                return show
            }
        }

        return false
    }

    /**
     * Both close listeners do the same thing: they release the ad data, then empty the container.
     */
    private class BannerCloseListener(private val mAdData: AdData, val adContainer: ViewGroup) :
        AdCloseListener {
        override fun onClose() {
            mAdData.release()
            adContainer.removeAllViews()
        }
    }

    private class ExpressCloseListener(private val mAdData: AdData, val adContainer: ViewGroup) :
        AdCloseListener {
        override fun onClose() {
            mAdData.release()
            adContainer.removeAllViews()
        }
    }

    /**
     * Reads A/B config 908 under "reward_ad". An empty value changes nothing, and a non-numeric
     * one is printed and skipped.
     */
    fun applyCloseArea(adView: CloseAreaAdView?) {
        if (adView != null) {
            val value = AbTestManager.getInstance(AppContextHolder.appContext).getCfgValue(908, "reward_ad")
            if (value != null && !TextUtils.isEmpty(value)) {
                try {
                   adView.setCloseAreaPercent(value.toInt())
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Replaces only the TouTiao config, so the msdk image width set in attachModule is kept.
         */
        fun configureExpressSize(expressWidth: Float, config: AdConfiguration) {
            val touTiaoAdslot = AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0f) // 广告所需的交互尺寸
                .setImageAcceptedSize(600, 400)
                .build()
            val touTiaoAdCfg = TouTiaoAdCfg(touTiaoAdslot)
            touTiaoAdCfg.setUseBannerAdExpress(true)
            config.touTiaoCfg = touTiaoAdCfg
        }
    }
}
