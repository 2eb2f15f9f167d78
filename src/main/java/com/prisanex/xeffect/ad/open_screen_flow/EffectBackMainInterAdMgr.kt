/*
 * Shows an interstitial when its lifecycle owner resumes after a feature page was paused. The
 * shared AdState flags, the last show time and the remote interval must all allow it.
 * EffectPausedCallback decides whether the last pause counts, and onResume then shows a cached ad
 * or waits up to 5 s for one. Every show path goes through showAd, which picks a display by the
 * data's type and records the time on success. Closing, clicking and destroying release the ad,
 * the dialog and any wait in progress.
 */
package com.prisanex.xeffect.ad.open_screen_flow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ads.AppContextHolder
import base.sdk.ad.module.config.TaskConfig
import base.sdk.ad.module.listener.TaskListenerBase
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import common.app.base.ad.AdManagerBase
import common.app.base.ad.AdSwitch
import common.app.base.ad.AdTimeRecord
import ad.reward.ui.AdDialog as InfoFlowDialog
import common.app.base.ad.flow.AdState
import common.app.base.ad.flow.ResultCallback
import common.app.base.config.remote.AdConfigLoader
import common.app.base.config.remote.AdConfigReader
import common.app.base.util.ActivityCallbacksAdapter
import common.sdk.ad.core.TaskModule
import common.sdk.ad.core.cache.CacheFactory
import common.sdk.ad.core.cache.CacheStrategy
import common.sdk.ad.core.data.DialogTaskData
import common.sdk.ad.core.data.HandledTaskData
import common.sdk.ad.core.data.InfoFlowTaskData
import common.sdk.ad.core.data.PopupTaskData
import common.sdk.ad.core.listener.TaskConfigurer
import common.sdk.ad.core.source.AdSources
import core.sdk.ads.task.data.TaskData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Interstitial shown when the user comes back to the main screen from a feature (effect) page:
 * any page other than the main screen and the result pages, which WpBackMainInterAdMgr covers.
 */
class EffectBackMainInterAdMgr(
    context: Context,
    sensitive: Boolean
) : AdManagerBase(context, 1002, 9794, "adEnterMainPageEffect", sensitive), LifecycleObserver {

    /**
     * The activity that ads are shown in; pauses of this activity do not arm the next show.
     */
    var activityRef: WeakReference<Activity?>? = null
    /**
     * Weak, so the info-flow dialog can be dismissed on close or destroy without being kept alive.
     */
    var dialogRef: WeakReference<Dialog?>? = null
    /**
     * The pending wait for an ad; it is disposed before a new wait starts and on destroy.
     */
    var timerDisposable: Disposable? = null

    /** True only when the last paused activity was a feature page. */
    var pausedOnEffect = false

    /**
     * Unregistered from the application in onDestroy.
     */
    val lifecycleCallbacks = EffectPausedCallback()

    override fun configureModule(module: TaskModule, adLifeCycle: TaskListenerBase) {
        super.configureModule(module, adLifeCycle)
        module.addConfigurer(EffectBackAdConfigurer)
        // A fresh cache strategy, so loaded ads can be kept until a resume needs them.
        module.cacheStrategy = CacheStrategy(CacheFactory())
    }

    override fun loadAd() {
        // The switch defaults to enabled when no value is configured; a disabled switch skips
        // loading.
        if (!AdSwitch.isEnabled(configId, true)) {
            return
        }
        super.loadAd()
    }

    override fun loadAd(activity: Activity) {
        if (!AdSwitch.isEnabled(configId, true)) {
            return
        }
        super.loadAd(activity)
    }

    override fun onAdClicked(configuration: TaskConfig, data: TaskData) {
        super.onAdClicked(configuration, data)
        // Raises the shared AdState.skipNextShow flag after any click.
        AdState.skipNextShow = true
        // Reads as (dialog data whose type is not 2) or info-flow data. These are released on
        // click, while type 2 dialog data and the other types are kept.
        if (data is DialogTaskData && data.type != 2 || data is InfoFlowTaskData) {
            data.release()
        }
    }

    override fun onAdShowed(configuration: TaskConfig, data: TaskData) {
        super.onAdShowed(configuration, data)
        // Shared flag that makes onResume skip while an ad is on screen.
        AdState.isShowing = true
    }

    override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
        super.onAdClosed(configuration, data)
        AdState.isShowing = false
        // Closing also dismisses the info-flow dialog and drops the used ad.
        dismissDialog()
        clearAd()
    }

    override fun destroy() {
        // The dialog is dismissed before the base class tears down the manager.
        dismissDialog()
        super.destroy()
    }

    private fun dismissDialog() {
        dialogRef?.get()?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Shows when a feature page was paused last (appState 2) and the configured interval
     * (config 908 "time_interval", 20 s by default) has passed since the last interstitial. With
     * no ad loaded, it waits up to 5 s for one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Needs all three: the shared appState at 2, a feature page as the last pause, and no ad
        // showing.
        if (AdState.appState != 2 || !pausedOnEffect || AdState.isShowing) {
            return
        }
        val pastTime = SystemClock.elapsedRealtime() - AdTimeRecord.lastShowTime
        val adTimeInterval = AdConfigReader.getInstance(AppContextHolder.appContext)
            .getValue(908, "time_interval")?.toLongOrNull() ?: 20L
        // The interval is in seconds and the elapsed time in milliseconds. E.g. interval 20 →
        // 20000 ms: 15000 ms elapsed returns, 25000 ms goes on; an unparseable value falls back to
        // 20.
        if (pastTime <= adTimeInterval * 1000) {
            return
        }
        val data = getAdData()
        if (data != null) {
            // A cached ad is shown at once in the tracked activity.
            showAd(activityRef?.get(), data)
            return
        }
        // Only one wait may run; a new resume replaces the earlier wait.
        timerDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        // Completes when an ad loads; after 5 s the timeout error is swallowed. showAd still
        // returns false if the activity is gone or finishing.
        timerDisposable = Single.create<TaskData> { it.setDisposable(registerAdListener(it)) }
            .timeout(5, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAd(activityRef?.get(), it) }, {})
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels the wait, stops page tracking, drops the activity and dialog references and the
        // ad, then destroys the manager.
        timerDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        (context.applicationContext as? android.app.Application)
            ?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        activityRef?.clear()
        activityRef = null
        dismissDialog()
        dialogRef = null
        clearAd()
        destroy()
    }

    fun showAd(activity: Activity?, show: TaskData?): Boolean {
        // A missing activity or ad, or a finishing activity, shows nothing and returns false.
        if (null == activity || null == show || activity.isFinishing) {
            return false
        }
        // Handled data shows itself; type 2 dialog data and popups show on the activity; other
        // dialog data and info-flow data go into the app's dialog.
        val success: Boolean = when (show) {
            is HandledTaskData -> show.show()
            is DialogTaskData -> when (show.type) {
                2 -> show.show(activity)
                else -> showInfoFlowAd(activity, show)
            }
            is PopupTaskData -> show.show(activity)
            is InfoFlowTaskData -> showInfoFlowAd(activity, show)
            else -> false
        }
        if (success) {
            // Only a successful show restarts the interval, so a failed attempt can be retried on
            // the next resume.
            AdTimeRecord.lastShowTime = SystemClock.elapsedRealtime()
        }
        return success
    }

    private fun showInfoFlowAd(activity: Activity, show: TaskData): Boolean {
        val dialog = InfoFlowDialog(activity)
        // Stored before setup so dismissDialog can reach the dialog even if it is never shown.
        dialogRef = WeakReference(dialog)
        // The third argument comes from remote config 908 "info_flow", 70 when unset; the dialog
        // opens only if setup succeeds.
        val success = dialog.setupAd(logTag, show, AdConfigLoader.getInt(908, "info_flow", 70))
        if (success) {
            dialog.show()
        }
        return success
    }

    /**
     * A paused feature page (neither the main screen nor a result page) arms the next resume.
     */
    inner class EffectPausedCallback : ActivityCallbacksAdapter() {
        override fun onActivityPaused(activity: Activity) {
            // When activityRef is empty, every paused activity that is not a ResultCallback counts
            // as a feature page.
            if (activity !== activityRef?.get() && activity !is ResultCallback) {
                pausedOnEffect = true
                // Nothing here resets appState; pausing the tracked activity or a result page
                // clears only pausedOnEffect.
                AdState.appState = 2
                return
            }
            pausedOnEffect = false
        }
    }

    object EffectBackAdConfigurer : TaskConfigurer {
        override fun configure(config: TaskConfig) {
            // Allows interstitial, native, banner and full-screen sources for this ad.
            config.adSet = AdSet.Builder()
                .add(AdSources.INTERSTITIAL)
                .add(AdSources.NATIVE)
                .add(AdSources.BANNER)
                .add(AdSources.FULL_SCREEN)
                .build()
            // Enabled, cached and preloaded, so an ad can already be waiting when onResume runs.
            config.enabled = true
            config.cacheEnabled = true
            config.preload = true
            // The ad slot asks for one ad, deep-link support, a 600x400 image and a 290 express
            // width; express views are used for both banners and interstitials.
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
