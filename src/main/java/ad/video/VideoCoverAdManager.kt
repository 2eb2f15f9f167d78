/*
 * Runs the video cover ad as one lazily built app-wide instance. attachModule applies
 * configureAdSet, and the ad callbacks keep the rewarded flag and the dialog in dialogRef in step.
 * rewarded turns true when an ad loads and false when a request or show fails, and showCover
 * reports it. When the ad is shown or closed, a dialog still visible in dialogRef is dismissed.
 */
package ad.video

import app.ad.GatedAdBase as BannerAdHandle
import adsdk.AdListenerAdapter
import adsdk.core.AdModule
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.core.callback.AdCallback
import adsdk.module.source.AdSourceTypes
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import common.config.ad.AdSwitchIndex
import common.util.AppGlobals
import java.lang.ref.WeakReference

/**
 * 视频封面广告管理类
 */
class VideoCoverAdManager(context: Context, adId: Int, switchValue: Int) : BannerAdHandle(context, adId, switchValue, "VideoCoverAdMgr", true) {

    /**
     * Not reset on show or close, so after a shown ad it stays true until a later failure.
     */
    @JvmField
    var rewarded: Boolean = false

    /** The cover opens after a reward video only when its ad is ready. */
    val showCover: Boolean
        get() = rewarded
    /**
     * Held weakly so the long-lived instance does not keep the dialog from being collected; get()
     * then returns null and the dismiss steps do nothing.
     */
    @JvmField
    var dialogRef = WeakReference<Dialog?>(null)

    override fun onRequestFailed(code: Int, message: String?, configuration: AdConfiguration) {
        super.onRequestFailed(code, message, configuration)
        rewarded = false
    }

    override fun onShowFailed(code: Int, message: String?, configuration: AdConfiguration) {
        super.onShowFailed(code, message, configuration)
        rewarded = false
    }

    override fun onAdLoaded(
        index: Int,
        oriBanner: AdData,
        expectAd: Boolean,
        adModuleInfoBean: AdConfiguration
    ) {
        super.onAdLoaded(index, oriBanner, expectAd, adModuleInfoBean)
        rewarded = true
    }

    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        super.onAdClosed(configuration, data)
        dialogRef.get()?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun attachModule(module: AdModule, lifeCycle: AdCallback) {
        super.attachModule(module, lifeCycle)
        module.configure { configureAdSet(this@VideoCoverAdManager, it) }
    }

    /**
     * Together with onAdClosed, this removes the dialog as soon as the ad appears; the isShowing
     * check skips dialogs that are already gone.
     */
    override fun onAdShown(configuration: AdConfiguration, data: AdData) {
        super.onAdShown(configuration, data)
        dialogRef.get()?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    companion object {
        /**
         * instance(), getInstance() and ins all return the same object.
         */
        fun instance(): VideoCoverAdManager = ins

        fun getInstance(): VideoCoverAdManager = ins

        /**
         * Kotlin's lazy is synchronized by default, so the instance is built once, on first
         * access, from the application context; the switch value is read only at that moment.
         */
        val ins: VideoCoverAdManager by lazy {
            val app = AppGlobals.appContext
            val table = AppGlobals.adSwitchMgr
            VideoCoverAdManager(app, 9127, table.getSwitch(AdSwitchIndex.INDEX_VIDEO_COVER_AD))
        }

        private fun finishOnDismiss(activity: Activity, dialog: DialogInterface) {
            activity.finish()
        }

        private fun finishOnCancel(activity: Activity, dialog: DialogInterface) {
            activity.finish()
        }

        private fun finishOnClose(activity: Activity, dialog: DialogInterface) {
            activity.finish()
        }

        private fun finishOnShow(activity: Activity, dialog: DialogInterface) {
            activity.finish()
        }

        /**
         * Sets six sources in builder order, with preload and express on. The TouTiao slot asks
         * for one ad, 600x400 images and express views 260 wide with height 0, and the Msdk slot
         * uses 278x0 and style type 2.
         */
        private fun configureAdSet(videoCoverAdManager: VideoCoverAdManager, configuration: AdConfiguration) {
            configuration.apply {
                adSet = AdSet.Builder()
                    .add(AdSourceTypes.TOU_TIAO_INTERSTITIAL)
                    .add(AdSourceTypes.TOU_TIAO_INFO_FLOW_EXPRESS)
                    .add(AdSourceTypes.GDT_NATIVE)
                    .add(AdSourceTypes.M_FULLSCREEN)
                    .add(AdSourceTypes.TOU_TIAO_INFO_NATIVE)
                    .add(AdSourceTypes.M_NATIVE)
                    .build()
                preloadEnabled = true
                expressEnabled = true
                touTiaoAdCfg = TouTiaoAdCfg(AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(260f,0f)
                    .setImageAcceptedSize(600, 400)
                    .build()
                ).apply {
                    useInterstitialAdExpress = true
                }
                msdkAdCfg = MsdkAdCfg(com.bytedance.msdk.api.AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAdSize(278,0)
                    .setAdStyleType(2)
                    .build())
                // Needs the manager passed in because listener, mTag and mContext belong to the
                // instance, not to the companion.
                adListener = AdListenerAdapter(videoCoverAdManager.listener, videoCoverAdManager.mTag, videoCoverAdManager.mContext)
            }
        }
    }
}
