/*
 * Shows a preloaded ad when an observed lifecycle owner starts again after a stop, using state in
 * AdState that is shared with other managers. onStop writes AdState.appState = 1, and onStart
 * shows an ad only when that value is set, no one-shot skip is pending, no ad is on screen and the
 * minimum interval since AdTimeRecord.lastShowTime has passed. A ready ad goes through showAd,
 * which picks the display path by the ad data's type. With no ad ready, a timed Single
 * (TimerSource, TimerSuccess, TimerError) waits up to 5 seconds instead. Ad callbacks keep
 * AdState.isShowing and skipNextShow in step, and onDestroy disposes the wait and drops
 * references.
 */
package com.prisanex.xeffect.ad.open_screen_flow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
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
import common.app.base.ad.flow.TimerError
import common.app.base.ad.flow.TimerSource
import common.app.base.ad.flow.TimerSuccess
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

/**
 * Interstitial ad manager shown when the app returns to the foreground
 */
class EnterMainInterAdMgr constructor(
    context: Context,
    sensitive: Boolean
) : AdManagerBase(
    context,
    1001, 9745,
    "adEnterMainPageDefault", sensitive
), LifecycleObserver {

    /**
     * Held weakly so a finished Activity is not kept alive; onStart passes its value to showAd,
     * which returns false while this is unset or cleared.
     */
    var activityRef: WeakReference<Activity?>? = null
    /**
     * Points to the info-flow dialog last built by showInfoFlowAd, so onAdClosed and destroy can
     * dismiss it while it is still showing.
     */
    var dialogRef: WeakReference<Dialog?>? = null
    val activityCallback = ActivityCreatedCallback()
    /**
     * onDestroy unregisters activityCallback, so any registration should use this same instance or
     * it will stay registered.
     */
    val lifecycleCallbacks get() = activityCallback
    /**
     * At most one pending wait is kept: onStart disposes the previous subscription before storing
     * a new one.
     */
    var timerDisposable: Disposable? = null

    override fun configureModule(module: TaskModule, adLifeCycle: TaskListenerBase) {
        super.configureModule(module, adLifeCycle)
        module.addConfigurer(EnterAdConfigurer)
        module.cacheStrategy = CacheStrategy(CacheFactory())
    }

    override fun loadAd() {
        // Both loadAd overloads check the same switch for configId; when it is off, neither
        // reaches the base loader.
        if (!AdSwitch.isEnabled(configId, true)) {
            //移除广告
            return
        }
        super.loadAd()
    }

    override fun destroy() {
        dialogRef?.get()?.run {
            if (isShowing) {
                dismiss()
            }
        }
        super.destroy()
    }

    override fun loadAd(activity: Activity) {
        if (!AdSwitch.isEnabled(configId, true)) {
            return
        }
        super.loadAd(activity)
    }

    override fun onAdClicked(configuration: TaskConfig, data: TaskData) {
        super.onAdClicked(configuration, data)
        // Marks the next qualifying onStart to be consumed without showing an ad.
        AdState.skipNextShow = true
        // && binds tighter than ||, so this reads (DialogTaskData with type other than 2) or
        // InfoFlowTaskData; these are exactly the data that showAd sends through the info-flow
        // dialog.
        if (data is DialogTaskData && data.type != 2 || data is InfoFlowTaskData) {
            data.release()
        }
    }

    override fun onAdShowed(configuration: TaskConfig, data: TaskData) {
        super.onAdShowed(configuration, data)
        // isShowing lives in the shared AdState, so while it is true onStart here, and any other
        // manager that checks it, returns early.
        AdState.isShowing = true

    }

    override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
        super.onAdClosed(configuration, data)
        AdState.isShowing = false
        dialogRef?.get()?.run {
            if (isShowing) {
                dismiss()
            }
        }
        clearAd()
    }

    /**
     * Runs the same checks as a real ON_START, so it returns early unless appState is already 1.
     */
    fun tryShow() = onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        //准备好状态
        if (AdState.appState != 1) {
            return
        }
        if (AdState.skipNextShow) {
            // The skip is one-shot: it is cleared here, so only this one start is skipped.
            AdState.skipNextShow = false
            return
        }
        if (AdState.isShowing) {
            return
        }

        //AdTimeRecord.lastShowTime 记录广告上次曝光时间
        // 当前开机时长 - 上次广告曝光时的开机时长
        val pastTime = SystemClock.elapsedRealtime() - AdTimeRecord.lastShowTime
        var adTimeInterval =
            AdConfigReader.getInstance(AppContextHolder.appContext)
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
                // The same holder goes to the source, success and error handlers, so all three see
                // one ad-data slot.
                val adDataRef = Ref.ObjectRef<TaskData?>()
                adDataRef.element = null
                // If TimerSource does not emit within 5 seconds, timeout routes the failure to
                // TimerError; subscription and delivery both run on the main thread.
                timerDisposable =
                    Single.create(TimerSource(this, adDataRef))
                        .timeout(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(TimerSuccess(this, adDataRef),
                            TimerError(this, adDataRef))
            } else {
                //有广告展示广告
                showAd(activityRef?.get(), dialogData)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // 标记应用已进入后台
        AdState.appState = 1
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregisters the callback and disposes the wait before clearing references, so neither
        // can act on this manager after teardown.
        App.getInstance().unregisterActivityLifecycleCallbacks(activityCallback)
        timerDisposable?.run {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
        activityRef?.clear()
        activityRef = null
        dialogRef?.clear()
        dialogRef = null
        clearAd()
        destroy()
    }

    /**
     * The weak reference is stored before setupAd so the dialog can be dismissed later. Config
     * 908/"info_flow" (default 70) is passed to setupAd, and the dialog is shown only when setup
     * succeeds.
     */
    fun showInfoFlowAd(activity: Activity, show: TaskData): Boolean {
        val dialog = InfoFlowDialog(activity)
        dialogRef = WeakReference(dialog)
        val preloadFailAdConfig = AdConfigLoader.getInt(
            908, "info_flow", 70
        )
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

    fun showAd(activity: Activity?, show: TaskData?): Boolean {
        if (null == activity || null == show) {
            return false
        }

        if (activity.isFinishing) {
            return false
        }


        // Example: a DialogTaskData of type 2 shows itself on the activity, while any other type
        // goes through showInfoFlowAd. Unsupported data yields false.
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
        // Only a successful show restarts the interval that onStart measures.
        if (success) {
            AdTimeRecord.lastShowTime = SystemClock.elapsedRealtime()
        }
        return success
    }


    /**
     * An activity created while appState is 1 arms skipNextShow, so the following onStart shows
     * nothing. This is a nested class, not an inner one, so it holds no reference to the manager.
     */
    class ActivityCreatedCallback : ActivityCallbacksAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (AdState.appState != 1) {
                return
            }
            AdState.skipNextShow = true
        }
    }

    object EnterAdConfigurer : TaskConfigurer {
        override fun configure(config: TaskConfig) {
            // Requests interstitial, native, banner and full-screen sources with caching and
            // preload enabled. The TouTiao slot asks for one ad with 600x400 images and a 290f by
            // 0f express view size, with express rendering on for banner and interstitial.
            config.adSet = AdSet.Builder()
                .add(AdSources.INTERSTITIAL)
                .add(AdSources.NATIVE)
                .add(AdSources.BANNER)
                .add(AdSources.FULL_SCREEN)
                .build()
            config.enabled = true
            config.cacheEnabled = true
            config.preload = true
            config.adCfg = TouTiaoAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 400)
                    .setExpressViewAcceptedSize(290f, 0f)
                    .setAdCount(1)
                    .build()
            ).apply {
                this.setUseBannerAdExpress(true)
                this.setUseInterstitialAdExpress(true)
            }
        }
    }

}
