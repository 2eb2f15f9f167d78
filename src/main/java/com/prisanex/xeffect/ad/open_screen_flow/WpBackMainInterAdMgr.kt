/*
 * Shows a preloaded ad on ON_RESUME, but only after a paused activity implementing ResultCallback
 * has set both AdState.appState = 3 and pausedOnTarget through ActivityPausedCallback. It shares
 * AdState and AdTimeRecord with the other managers, so an ad on screen or a recent show elsewhere
 * also holds this one back. onResume applies the same interval check as the start-triggered flow,
 * shows a ready ad through showAd and otherwise starts a 5-second timed wait using the WpBack
 * timer handlers. Ad callbacks maintain AdState.isShowing, and onDestroy disposes the wait,
 * unregisters pauseCallback and releases references.
 */
package com.prisanex.xeffect.ad.open_screen_flow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import com.prisanex.xeffect.App
import common.app.base.ad.AdManagerBase
import common.app.base.ad.AdSwitch
import common.app.base.ad.AdTimeRecord
import ad.reward.ui.AdDialog as InfoFlowDialog
import common.app.base.ad.flow.AdState
import common.app.base.ad.flow.ResultCallback
import common.app.base.ad.flow.WpBackTimerError
import common.app.base.ad.flow.WpBackTimerSource
import common.app.base.ad.flow.WpBackTimerSuccess
import common.app.base.config.remote.AdConfigLoader
import common.app.base.config.remote.AdConfigReader
import common.app.base.util.ActivityCallbacksAdapter
import app.ads.AppContextHolder
import common.sdk.ad.core.TaskModule
import common.sdk.ad.core.cache.CacheFactory
import common.sdk.ad.core.cache.CacheStrategy
import base.sdk.ad.module.config.TaskConfig
import common.sdk.ad.core.data.DialogTaskData
import common.sdk.ad.core.data.HandledTaskData
import common.sdk.ad.core.data.InfoFlowTaskData
import common.sdk.ad.core.data.PopupTaskData
import core.sdk.ads.task.data.TaskData
import common.sdk.ad.core.listener.TaskConfigurer
import base.sdk.ad.module.listener.TaskListenerBase
import common.sdk.ad.core.source.AdSources
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class WpBackMainInterAdMgr constructor(
    context: Context,
    sensitive: Boolean
) : AdManagerBase(
    context,
    1003, 9795,
    "adEnterMainPageWallpaper", sensitive
), LifecycleObserver {

    /**
     * Held weakly; onResume reads it as the host for showAd, which returns false while it is
     * unset.
     */
    var activityRef: WeakReference<Activity?>? = null
    var dialogRef: WeakReference<Dialog?>? = null
    /**
     * onDestroy unregisters this instance, so any registration should use this same object.
     */
    var pauseCallback = ActivityPausedCallback()
    val lifecycleCallbacks get() = pauseCallback
    /**
     * Written only by ActivityPausedCallback; it is true only when the most recently paused
     * activity was a ResultCallback.
     */
    var pausedOnTarget = false
    /**
     * Replaced on each wait; the previous subscription is disposed first.
     */
    var timerDisposable: Disposable? = null


    override fun configureModule(module: TaskModule, adLifeCycle: TaskListenerBase) {
        super.configureModule(module, adLifeCycle)
        module.addConfigurer(WpBackAdConfigurer)
        module.cacheStrategy = CacheStrategy(CacheFactory())
    }

    override fun loadAd() {
        // Both loadAd overloads check the same switch; when it is off, loading stops here.
        if (!AdSwitch.isEnabled(configId, true)) {
            //移除广告
            return
        }
        super.loadAd()
    }

    override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
        super.onAdClosed(configuration, data)
        // Clearing the shared flag also lets other managers that check it proceed again.
        AdState.isShowing = false
        dialogRef?.get()?.run {
            if (isShowing) {
                dismiss()
            }
        }
        clearAd()
    }

    override fun onAdShowed(configuration: TaskConfig, data: TaskData) {
        super.onAdShowed(configuration, data)
        AdState.isShowing = true

    }

    override fun loadAd(activity: Activity) {
        if (!AdSwitch.isEnabled(configId, true)) {
            return
        }
        super.loadAd(activity)
    }

    override fun onAdClicked(configuration: TaskConfig, data: TaskData) {
        super.onAdClicked(configuration, data)
        // AdState.skipNextShow is shared, so a click here sets it for whichever manager reads it
        // next.
        AdState.skipNextShow = true
        // Because && binds first, this releases non-type-2 DialogTaskData and InfoFlowTaskData,
        // the data that showAd renders in the info-flow dialog.
        if (data is DialogTaskData && data.type != 2 || data is InfoFlowTaskData) {
            data.release()
        }
    }

    override fun destroy() {
        dialogRef?.get()?.run {
            if (isShowing) {
                dismiss()
            }
        }
        super.destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The wait is disposed first so its handlers do not fire on a manager being torn down.
        timerDisposable?.run {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
        App.getInstance()
            .unregisterActivityLifecycleCallbacks(pauseCallback)
        activityRef?.clear()
        activityRef = null
        dialogRef?.clear()
        dialogRef = null
        clearAd()
        destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        //准备好状态
        if (AdState.appState != 3) {
            return
        }
        //仅在目标界面暂停后为true
        if (!pausedOnTarget) {
            return
        }
        if (AdState.isShowing) {
            return
        }
        //AdTimeRecord.lastShowTime 记录广告上次曝光时间
        // 当前开机时长 - 上次广告曝光时的开机时长
        val pastTime = SystemClock.elapsedRealtime() - AdTimeRecord.lastShowTime
        var adTimeInterval = AdConfigReader.getInstance(AppContextHolder.appContext)
            .getValue(908, "time_interval")?.toLongOrNull() ?: 20L
        if (pastTime > adTimeInterval * 1000) {
            //取已加载的广告
            val dialogData = getAdData()
            if (null == dialogData) {
                //如果为null 有个定时任务  过5秒弹广告
                timerDisposable?.run {
                    if (!this.isDisposed) {
                        this.dispose()
                    }
                }
                // The source and both handlers share this holder, which starts empty.
                val adDataRef = Ref.ObjectRef<TaskData?>()
                adDataRef.element = null
                // If WpBackTimerSource has not emitted within 5 seconds, timeout passes the
                // failure to WpBackTimerError.
                timerDisposable = Single.create(WpBackTimerSource(this, adDataRef))
                    .timeout(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(WpBackTimerSuccess(this, adDataRef),
                        WpBackTimerError(this, adDataRef))
            } else {
                //有广告展示广告
                showAd(activityRef?.get(), dialogData)
            }
        }
    }

    fun showAd(activity: Activity?, show: TaskData?): Boolean {
        if (null == activity || null == show) {
            return false
        }
        if (activity.isFinishing) {
            return false
        }
        // A type 2 DialogTaskData shows on the activity itself; other dialog types and
        // InfoFlowTaskData go through showInfoFlowAd, and unknown data yields false.
        val success: Boolean = when (show) {
            is HandledTaskData -> show.show()
            is DialogTaskData -> when (show.type) {
                2 -> show.show(activity)
                else -> showInfoFlowAd(activity, show)
            }
            is PopupTaskData -> show.show(activity)
            is InfoFlowTaskData -> showInfoFlowAd(activity, show)
            else -> {
                val message = "\u4e0d\u652f\u6301\u7684\u5e7f\u544a\u7c7b\u578b\uff1a" + show
                false
            }
        }
        // A failed show leaves lastShowTime unchanged, so the interval does not restart.
        if (success) {
            AdTimeRecord.lastShowTime = SystemClock.elapsedRealtime()
        }
        return success
    }

    fun showInfoFlowAd(activity: Activity, show: TaskData): Boolean {
        val dialog = InfoFlowDialog(activity)
        // Stored before setup so onAdClosed and destroy can dismiss the dialog later.
        dialogRef = WeakReference(dialog)
        val preloadFailAdConfig = AdConfigLoader.getInt(
            908, "info_flow", 70
        )
        // Uses config 908/"info_flow", default 70; the dialog is shown only when setup reports
        // success.
        val success = dialog.setupAd(
            logTag,
            show,
            preloadFailAdConfig
        )
        if (success) {
            dialog.show()
        }
        return success
    }

    object WpBackAdConfigurer : TaskConfigurer {

        override fun configure(config: TaskConfig) {
            // Requests feed, banner, interstitial and native sources with preload and caching
            // enabled; the TouTiao slot asks for one ad with 600x400 images and a 290f by 0f
            // express view size.
            config.adSet = AdSet.Builder()
                .add(AdSources.FEED)
                .add(AdSources.BANNER)
                .add(AdSources.INTERSTITIAL)
                .add(AdSources.NATIVE)
                .build()
            config.preload = true
            config.cacheEnabled = true
            config.enabled = true
            config.adCfg = TouTiaoAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 400)
                    .setExpressViewAcceptedSize(290f, 0f)
                    .setAdCount(1).build()
            ).apply {
                this.setUseInterstitialAdExpress(true)
                this.setUseBannerAdExpress(true)
            }
        }
    }


    /**
     * This is an inner class so it can write the manager's pausedOnTarget. Example: pausing a
     * ResultCallback activity sets true and appState 3; pausing any other activity afterwards sets
     * false, so the next onResume returns early while appState stays 3.
     */
    inner class ActivityPausedCallback : ActivityCallbacksAdapter() {
        override fun onActivityPaused(activity: Activity) {
            if (activity is ResultCallback) {
                pausedOnTarget = true
                AdState.appState = 3
                return
            }
            pausedOnTarget = false
        }
    }


}
