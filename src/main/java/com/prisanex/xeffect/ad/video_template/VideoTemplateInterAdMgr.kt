/*
 * Loads and shows an interstitial-style ad when the user comes back from Img2VideoDetailActivity,
 * gated by an ad switch and a minimum interval since the last shown ad. initModule installs a
 * configurator for full-screen video, banner, native-express and native types, and onAdLoaded
 * prepares the ads that will later need the info-flow dialog. activityCallback records whether the
 * last paused activity was Img2VideoDetailActivity. The ON_RESUME handler combines that flag with
 * adShown and AdShowRecord.lastShowTime to decide whether to show a cached ad or request one with
 * a 5-second timeout. showAd routes each ad data type to its show path and stamps lastShowTime on
 * success, while the close and destroy paths dismiss the dialog and clear the ad.
 */
package com.prisanex.xeffect.ad.video_template

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.prisanex.xeffect.App
import com.prisanex.xeffect.ui.img2video.Img2VideoDetailActivity
import base.app.effect.ad.AdShowRecord
import common.app.base.ad.AdSwitch
import ad.video.AdDialog as InfoFlowAdDialog
import base.app.effect.config.remote.RemoteConfigHelper
import core.app.base.config.remote.RemoteConfigStore
import com.nordelor.base.app.AppHolder
import base.app.effect.util.SimpleActivityLifecycleCallbacks
import core.ads.manager.AdTaskHost
import adsdk.core.AdModule
import core.ads.manager.task.callback.AdConfigurator
import base.sdk.ad.module.listener.TaskListenerBase
import base.sdk.ad.module.config.TaskConfig
import core.ads.manager.task.data.ActivityShowAdData
import core.ads.manager.task.data.DirectShowAdData
import base.sdk.ad.module.data.NativeAdData
import core.ads.manager.task.data.StyledAdData
import core.sdk.ads.task.data.TaskData
import core.ads.manager.task.strategy.DefaultLoadStrategy
import core.ads.manager.task.strategy.LoadStrategyWrapper
import core.ads.manager.task.type.AdTypes
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Interstitial ad manager for video templates
 */
class VideoTemplateInterAdMgr(context: Context) :
    AdTaskHost(context,
        1041,
        9975,
        "VideoTemplateInterAd"
    ), LifecycleObserver {
    /**
     * Weak reference, so it does not keep the activity reachable; onResume shows the ad in this
     * activity and onDestroy clears it.
     */
    var activityRef: WeakReference<Activity>? = null

    /**
     * Last info-flow dialog created by showInfoFlowDialog; destroy, onAdClosed and onDestroy
     * dismiss it if it is still showing.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    /**
     * On-demand request started by onResume when no ad is cached; it is disposed before a new
     * request starts and in onDestroy.
     */
    private var adRequestDisposable: Disposable? = null

    /**
     * True from onAdShowed until onAdClosed; onResume does nothing while it is set.
     */
    private var adShown = false

    /**
     * Rewritten on every activity pause, so it is true only when the most recently paused activity
     * was Img2VideoDetailActivity.
     */
    private var inImg2VideoDetail = false

    val activityCallback: SimpleActivityLifecycleCallbacks = object : SimpleActivityLifecycleCallbacks() {

        override fun onActivityPaused(activity: Activity) {
            inImg2VideoDetail = activity is Img2VideoDetailActivity
        }
    }

    override fun initModule(module: AdModule, adLifeCycle: TaskListenerBase) {
        super.initModule(module, adLifeCycle)
        module.setConfigurator(VideoTemplateAdConfig)
        module.loadStrategy = LoadStrategyWrapper(DefaultLoadStrategy())
    }

    /**
     * Ad request config
     */
    private object VideoTemplateAdConfig : AdConfigurator {
        override fun configure(configParams: TaskConfig) {
            // ad set
            configParams.adSet = AdSet.Builder()
                .add(AdTypes.FULL_SCREEN_VIDEO)
                .add(AdTypes.BANNER)
                .add(AdTypes.NATIVE_EXPRESS)
                .add(AdTypes.NATIVE)
                .build()
            configParams.autoLoad = true
            configParams.preloadEnabled = true
            configParams.cacheEnabled = true
            // tt sdk config
            configParams.touTiaoAdCfg = TouTiaoAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 400)
                    .setExpressViewAcceptedSize(290f, 0f)
                    .setAdCount(1)
                    .build()
            ).apply {
                setUseBannerAdExpress(true)
                setUseInterstitialAdExpress(true)
            }
        }
    }

    /**
     * Show info flow dialog
     */
    private fun showInfoFlowDialog(activity: Activity, data: TaskData): Boolean {
        val dialog = InfoFlowAdDialog(activity)
        // The reference is stored before binding, so a dialog whose bind fails is still the one
        // the dismiss paths look at.
        dialogRef = WeakReference<Dialog>(dialog)
        val ret = dialog.bindAd(
            logTag, data,
            RemoteConfigHelper.getInt(908, "info_flow", 70)
        )
        // The dialog is shown only when binding succeeds, and that result becomes showAd's result;
        // the bind's int argument comes from remote config 908/"info_flow" with 70 as default.
        if (ret) {
            dialog.show()
        }
        return ret
    }

    override fun destroy() {
        // Dismiss a still-visible dialog before the base teardown.
        dialogRef?.let { r ->
            r.get()?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        super.destroy()
    }

    override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
        super.onAdClosed(configuration, data)
        // Clearing the flag lets the next qualifying onResume show an ad again.
        adShown = false
        dialogRef?.let { r ->
            r.get()?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        clearAd()
    }

    override fun onAdShowed(configuration: TaskConfig, data: TaskData) {
        super.onAdShowed(configuration, data)
        adShown = true
    }

    override fun onAdLoaded(configuration: TaskConfig, data: TaskData) {
        super.onAdLoaded(configuration, data)

        // Reads as (StyledAdData with style other than 2) or NativeAdData; these are exactly the
        // cases showAd sends to the info-flow dialog, so a style 2 ad is not prepared here.
        if ((data is StyledAdData) && data.style != 2 || data is NativeAdData) {
            data.prepare()
        }
    }

    override fun loadAd(activity: Activity) {
        // Both loadAd overloads return without loading while AdSwitch reports disabled; the
        // request made in onResume goes through this check too.
        if (!AdSwitch.isEnabled(context, true)) return
        super.loadAd(activity)
    }

    override fun loadAd() {
        if (!AdSwitch.isEnabled(context, true)) return
        super.loadAd()
    }

    /**
     * Shows an ad on resume after Img2VideoDetailActivity was left
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Continues only on a resume right after Img2VideoDetailActivity paused, with no ad
        // currently showing.
        if (!inImg2VideoDetail || adShown) {
            return
        }
        // 距上次广告展示的时间超过配置的间隔（秒）才展示广告
        val elapsed = SystemClock.elapsedRealtime() - AdShowRecord.lastShowTime
        // Default interval of 20 seconds; an empty, missing or non-numeric remote value leaves it
        // at 20.
        var interval = 20L
        val intervalValue = RemoteConfigStore.getInstance(AppHolder.appContext).getString(908, "time_interval")
        if (!intervalValue.isNullOrEmpty()) {
            try {
                interval = intervalValue.toLong()
            } catch (e: Exception) {
            }
        }
        // Example with interval 20: a show 15 s ago gives 15000 <= 20000 and returns, exactly
        // 20000 also returns, 25000 goes on.
        if (elapsed <= interval * 1_000L) {
            return
        }
        // 获取广告资源展示广告
        val adData = getLoadedAd()
        // No cached ad, so any earlier request is cancelled before a new one starts.
        if (adData == null) {
            adRequestDisposable?.let { d ->
                if (!d.isDisposed) {
                    d.dispose()
                }
            }
            val ad = Ref.ObjectRef<TaskData?>()
            ad.element = null
            // At subscription the Single calls loadAd and checks getLoadedAd once; it emits only
            // if an ad is available at that moment, otherwise the 5-second timeout reaches the
            // error handler, which just resets ad.element and shows nothing.
            adRequestDisposable = Single.create<TaskData> { emitter ->
                loadAd()
                ad.element = getLoadedAd()
                ad.element?.let { emitter.onSuccess(it) }
            }
                .timeout(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // showAd returns false if the weakly held activity is gone or finishing.
                    showAd(activityRef?.get(), it)
                }, {
                    ad.element = null
                })
        } else {
            showAd(activityRef?.get(), adData)
        }
    }

    /**
     * Releases the pending request, the callbacks and the dialog
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        adRequestDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        // Stops activityCallback from updating inImg2VideoDetail.
        App.getInstance().unregisterActivityLifecycleCallbacks(activityCallback)
        activityRef?.clear()
        activityRef = null
        dialogRef?.let { r ->
            r.get()?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // The reference is nulled only when the dialog is still reachable.
                dialogRef = null
            }
        }
        clearAd()
        // destroy runs last, after the request, callbacks, activity and dialog are released.
        destroy()
    }

    /**
     * Show ad
     */
    fun showAd(activity: Activity?, data: TaskData?): Boolean {
        // A null activity or data, or a finishing activity, returns false without recording a
        // show.
        if (activity == null || data == null) return false

        if(activity.isFinishing) return false

        // DirectShowAdData shows without an activity; style 2 StyledAdData and ActivityShowAdData
        // show with the activity; other styles and NativeAdData go through the info-flow dialog;
        // any other type gives false.
        val ret = when (data) {
            is DirectShowAdData -> {
                data.show()
            }
            is StyledAdData -> {
                when (data.style) {
                    2 -> {
                        data.show(activity)
                    }
                    else -> showInfoFlowDialog(activity, data)
                }
            }
            is ActivityShowAdData -> {
                data.show(activity)
            }
            is NativeAdData -> showInfoFlowDialog(activity, data) // Info flow ad, use info flow dialog.
            else -> {
                // unsupported ad type
                false
            }
        }
        if (ret) {
            // Recorded only on success; onResume measures its interval from this time.
            AdShowRecord.lastShowTime = SystemClock.elapsedRealtime()
        }
        return ret
    }
}
