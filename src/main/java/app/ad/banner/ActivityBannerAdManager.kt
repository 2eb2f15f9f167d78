/*
 * Manages one banner ad slot on top of GatedAdBase. It sets up the ad module's sources and slot
 * sizes, then draws whatever ad the base has loaded into a caller's container. The module is
 * configured more than once: by init through initAdModule, by attachModule, and by
 * setExpressWidth. Each of these assigns msdkCfg, so the latest call decides the image width.
 * showAd picks a view by ad type and isBigType, and after a successful show it sets the close-tap
 * area from closeAreaSupplier or, failing that, from an A/B config value. The Activity is held
 * weakly, so a closed page is not kept alive.
 */
package app.ad.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import app.ad.GatedAdBase
import app.ad.feed.CloseAreaSetter as CloseAreaAdView
import app.ad.view.ExpressAdView
import app.ad.feed.FeedAdView as ExpressCommonAdView
import app.ads.AppContextHolder
import abtest.AbTestManager
import adsdk.core.AdCloseListener
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.core.data.DrawAdData
import adsdk.core.data.MttAdSource
import adsdk.core.source.AdSourceType
import adsdk.core.tracker.AdTracker
import adsdk.core.tracker.AdTrackerWrapper
import common.util.AppGlobals
import com.bytedance.sdk.openadsdk.AdSlot
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import java.lang.ref.WeakReference

class ActivityBannerAdManager(
    context: Context,
    adTypeCode: Int,
    posId: Int,
    logTag: String = "BannerAdMgr",
    private val closeAreaSupplier: (() -> Any?)? = null,
    isCount: Boolean = false,
    private val isBigType: Boolean = true,
    activity: Activity? = null,
    var adStyleType: Int = 2,
    private val imageWidth: Int = 276,
) : GatedAdBase(context.applicationContext, adTypeCode, posId, logTag, isCount) {

    /**
     * Set only from the constructor's activity argument; showForActivity and showAd both fall back
     * when the referent is gone.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * attachModule copies this into cfg.enabled; init sets it true only after the first configure
     * call.
     */
    var initialized = false

    init {
        if (activity != null) {
            this.activityRef = WeakReference(activity)
        }
        // module is nullable here; with no module yet, this initial msdk setup is skipped.
        module?.configure { cfg: AdConfiguration ->
            initAdModule(cfg)
        }
        initialized = true
    }

    /**
     * Shows with the stored Activity while it is alive; otherwise it uses the base's no-argument
     * path.
     */
    override fun showForActivity() {
        val weakRef = this.activityRef
        if (weakRef == null || weakRef.get() == null) {
            super.showForActivity()
        } else {
            super.showWithActivity(weakRef.get()!!)
        }
    }

    /**
     * Replaces both the TouTiao and msdk configs with ones sized to width, overwriting the sizes
     * chosen in attachModule and initAdModule.
     */
    fun setExpressWidth(width: Float){
        module?.configure { cfg: AdConfiguration ->
            configureExpressSize(width,cfg)
        }
    }

    /** The express width in dp, under the names the pages set it by. */
    var expressWidth: Float = 0f
        /**
         * Java callers see this setter as applyExpressWidth; each write also reconfigures the
         * module.
         */
        @JvmName("applyExpressWidth") set(value) {
            field = value
            setExpressWidth(value)
        }
    /**
     * Delegates to expressWidth through its property reference, so writes here also reach
     * setExpressWidth.
     */
    var adExpressWidth: Float by this::expressWidth

    /** Hands the page's listener the ad's events. */
    fun configureAdSlot(listener: AdCallback) = addAdListener(listener)

    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        val adContext = context
        val screenWidth = AppGlobals.getScreenWidth(adContext)
        val mAdWidth = AppGlobals.getAdWidth(adContext, screenWidth)
        // adStyleType only picks the image width: imageWidth (276 by default), or the
        // screen-derived ad width for style 3. The msdk style itself is fixed at 2.
        var acceptedSize: Int = imageWidth;
        if (adStyleType == 3) {
            acceptedSize = mAdWidth
        }
        // The TouTiao slot stays at a fixed 290 express width; only the msdk image width follows
        // acceptedSize, for example 276 by default or the screen ad width when adStyleType is 3.
        module.configure { cfg: AdConfiguration ->

            cfg.adSet = AdSet.Builder()
                .add(AdSourceType.ADMOB)
                .add(AdSourceType.MOBVISTA)
                .add(AdSourceType.AD_MOB_NETWORK)
                .add(AdSourceType.MTT_BANNER)
                .add(AdSourceType.CHARTBOOST_NATIVE)
                .add(AdSourceType.APPLOVIN_BIDDING)
                .build()
            // Takes whatever value initialized holds at the moment attachModule runs.
            cfg.enabled = initialized
            cfg.bannerMode = true
            cfg.expressMode = true

            //头条
            val touTiaoAdslot = com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(290F, 0f) // 广告所需的交互尺寸
                .setImageAcceptedSize(600, 400)
                .build()

            val touTiaoAdCfg = TouTiaoAdCfg(touTiaoAdslot)

            // FIXME 检查适配GroMore参数
            val msdkAdCfg = MsdkAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAdSize(acceptedSize, 0)
                    .setAdStyleType(2)
                    .build()
            )
            touTiaoAdCfg.setUseBannerAdExpress(true)
            cfg.msdkCfg = msdkAdCfg
            cfg.touTiaoCfg = touTiaoAdCfg
        }

        // A fresh tracker wrapper replaces any earlier one on each attach.
        val tracker = AdTracker()
        module.tracker = AdTrackerWrapper(tracker)
    }

    override fun showAd(container: ViewGroup?, layoutParams: ViewGroup.LayoutParams?): Boolean {
        if (container == null) {
            return false
        }
        val adData = adData ?: return false

        var showResult = false
        // The container is cleared before the type check, so an unhandled type leaves it empty and
        // returns false.
        container.removeAllViews()
        when (adData.type) {
            // This ad type draws itself into the container.
            114 -> {
                return (adData as DrawAdData).showAd(container)
            }

            MttAdSource.mttType,
            105,
            101,
            117 -> {
                val expressAdView: ExpressAdView

                // Small banners use FeedAdView and big ones use CommonAdView; a container that is
                // already that type is reused rather than wrapped.
                if (!isBigType) {
                    expressAdView = if (container is ExpressCommonAdView) {
                        container
                    } else {
                        // The value 2 is passed as the third constructor argument as it stands.
                        val adView = ExpressCommonAdView(container.context, null, 2)
                        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, layoutParams)
                        adView
                    }
                    // The Activity is passed on only while activityRef still holds it.
                    activityRef?.get()?.let {
                        (expressAdView as ExpressCommonAdView).setActivity(it)
                    }
                } else {
                    expressAdView = if (container is CommonAdView) {
                        container
                    } else {
                        val adView = CommonAdView(container.context)
                        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, layoutParams)
                        adView
                    }
                    activityRef?.get()?.let {
                        (expressAdView as CommonAdView).setActivity(it)
                    }
                }

                // An exception thrown while showing leaves showResult false.
                try {
                    showResult = expressAdView.showAd(
                        adRequest, adData,
                        ViewCloseListener(adData, container), adStyleType
                    )
                } catch (ex: Exception) {
                }
                if (showResult) {
                    // A supplier result that is an Int sets the close area and returns at once. A
                    // null result, a missing supplier or a non-Int value such as a String falls
                    // through to applyCloseArea.
                    if (closeAreaSupplier != null) {
                        (closeAreaSupplier.invoke() as? Int)?.let {
                            expressAdView.setCloseAreaPercent(it)
                            return showResult
                        }
                    }
                    applyCloseArea(expressAdView)
                }
            }
        }

        return showResult

    }

    /**
     * Releases the ad data and empties the container when the ad view reports a close.
     */
    private class ViewCloseListener(private val mAdData: AdData, val adContainer: ViewGroup) :
        AdCloseListener {
        override fun onClose() {
            mAdData.release()
            adContainer.removeAllViews()
        }
    }

    /**
     * Reads A/B config 908 under "pop_ctr". An empty or absent value changes nothing; a
     * non-numeric one such as "abc" throws NumberFormatException, which is printed and ignored.
     */
    private fun applyCloseArea(adView: CloseAreaAdView?) {
        if (adView != null) {
            val service = AbTestManager.getInstance(AppContextHolder.appContext)
            var value = service.getCfgValue(908, "pop_ctr")
            if (value != null && !TextUtils.isEmpty(value)) {
                try {
                   adView.setCloseAreaPercent(value.toInt())
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Sets only msdkCfg, using the same image-width rule as attachModule; the style type is logged
     * at error level.
     */
    private fun initAdModule(config: AdConfiguration) {
        val adContext = context
        val screenWidth = AppGlobals.getScreenWidth(adContext)
        val mAdWidth = AppGlobals.getAdWidth(adContext, screenWidth)
        var acceptedSize = imageWidth
        if (adStyleType == 3) {
            acceptedSize = mAdWidth
        }

        Log.e("initAdModule", adStyleType.toString())

        // FIXME 检查适配GroMore参数
        val msdkAdCfg = MsdkAdCfg(
            AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(acceptedSize, 0)
                .setAdStyleType(2)
                .build()
        )
        config.msdkCfg = msdkAdCfg
    }

    companion object{
        /**
         * Builds both configs from one width: TouTiao takes it as a float and msdk truncates it,
         * so 320.7f becomes an image width of 320.
         */
        fun configureExpressSize(width: Float, config: AdConfiguration) {
            val touTiaoAdslot = com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0f) // 广告所需的交互尺寸
                .setImageAcceptedSize(600, 400)
                .build()
            val touTiaoAdCfg = TouTiaoAdCfg(touTiaoAdslot)
            touTiaoAdCfg.setUseBannerAdExpress(true)
            config.touTiaoCfg = touTiaoAdCfg


            // FIXME 检查适配GroMore参数
            val msdkAdCfg = MsdkAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAdSize(width.toInt(), 0)
                    .setAdStyleType(2)
                    .build()
            )
            config.msdkCfg = msdkAdCfg
        }
    }

}
