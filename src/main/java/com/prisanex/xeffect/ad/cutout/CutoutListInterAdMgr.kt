/*
 * Shows an interstitial-style ad after the user leaves an InterAdTriggerActivity and resumes
 * either the cutout screen or, in scene 4, the main screen. An activity tracker stores the resumed
 * screen weakly and calls tryShowAd. tryShowAd enforces a minimum gap since the last shown ad,
 * then shows a cached ad or waits up to five seconds for a new one. showAd picks how each ad type
 * is displayed: directly, or inside an InterAdDialog. onShown and onHidden keep showing flags so
 * tryShowAd can skip while an ad is on screen. onDestroy cancels the pending wait, unregisters the
 * tracker and drops all references.
 */
package com.prisanex.xeffect.ad.cutout

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import base.app.effect.ad.AdShowRecord
import common.app.base.ad.AdSwitch
import base.app.effect.ad.BaseAdMgr
import ad.reward.ui.AdDialog as InterAdDialog
import base.app.effect.ad.scene.AdSceneState
import base.app.effect.ad.scene.InterAdTriggerActivity
import base.app.effect.config.remote.RemoteConfig
import base.app.effect.config.remote.RemoteConfigHelper
import common.util.AppGlobals
import base.app.effect.util.SimpleActivityLifecycleCallbacks
import adsdk.core.AdModule
import base.sdk.ad.module.config.TaskConfig
import base.sdk.ad.module.data.FullScreenAdData
import base.sdk.ad.module.data.InterstitialAdData
import base.sdk.ad.module.data.NativeAdData
import base.sdk.ad.module.data.ShowableAdData
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskConfigurator
import base.sdk.ad.module.listener.TaskListenerBase
import base.sdk.ad.module.strategy.AdStrategyWrapper
import base.sdk.ad.module.strategy.DefaultAdStrategy
import base.sdk.ad.module.type.AdConfigId
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import com.prisanex.xeffect.App
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.syrovio.xeffect.ui.main.SyrovioMainActivity as MainActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class CutoutListInterAdMgr(context: Context, sensitive: Boolean)
    : BaseAdMgr(context, 1004, 9793, "adEnterMainPageCutoutTab", sensitive), LifecycleObserver {

  /**
   * True from onShown until onHidden; tryShowAd reads it when the cutout screen resumes.
   */
  private var mainPageActive = false
  /**
   * Rewritten on every pause and true only when the paused activity is an InterAdTriggerActivity,
   * which is the one case where tryShowAd proceeds.
   */
  private var fromMainPage = false
  /**
   * Held weakly so this manager does not keep a finished screen alive; a showAd call reads it when
   * the ad arrives.
   */
  private var lastActivity: WeakReference<Activity>? = null
  private var dialogRef: WeakReference<Dialog>? = null
  /**
   * The single pending wait for a freshly loaded ad; a new wait disposes the previous one first.
   */
  private var disposable: Disposable? = null

  private val activityCallback = ActivityTracker()
  /**
   * Exposes the tracker so it can be registered; onDestroy unregisters the same object from the
   * App instance.
   */
  val lifecycleCallbacks: android.app.Application.ActivityLifecycleCallbacks get() = activityCallback

  private inner class ActivityTracker : SimpleActivityLifecycleCallbacks() {
    override fun onActivityResumed(activity: Activity) {
      when (activity) {
        is CutoutActivity -> {
          lastActivity = WeakReference(activity)
          tryShowAd(this@CutoutListInterAdMgr, false)
        }
        is MainActivity -> {
          // The main screen shows an ad only in scene 4, which onActivityPaused sets when a
          // trigger activity is left.
          if (AdSceneState.scene != 4) {
            return
          }
          lastActivity = WeakReference(activity)
          tryShowAd(this@CutoutListInterAdMgr, true)
        }
      }
    }

    override fun onActivityPaused(activity: Activity) {
      // Android pauses the outgoing activity before resuming the next one, so the flag describes
      // the screen just left when onActivityResumed runs.
      fromMainPage = activity is InterAdTriggerActivity
      if (fromMainPage) {
        AdSceneState.scene = 4
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    // Cancels a pending wait so an ad that loads later is not shown after teardown.
    disposable?.run {
      if (!isDisposed) {
        dispose()
      }
    }
    App.getInstance().unregisterActivityLifecycleCallbacks(activityCallback)
    lastActivity?.clear()
    lastActivity = null
    dialogRef?.clear()
    dialogRef = null
    release()
    dismissDialog()
  }

  override fun resumeLoad() {
    // Loading is skipped while AdSwitch reports this moduleId as disabled.
    if (!AdSwitch.isEnabled(moduleId, true)) {
      return
    }
    super.resumeLoad()
  }

  override fun onInitModule(module: AdModule, lifeCycle: TaskListenerBase) {
    super.onInitModule(module, lifeCycle)
    module.setConfigurator(CutoutAdConfigurator.instance)
    val env = DefaultAdStrategy()
    module.strategy = AdStrategyWrapper(env)
  }

  override fun onLoaded(configuration: TaskConfig, data: TaskData) {
    super.onLoaded(configuration, data)
    // Type 2 interstitials are shown directly through the activity; other interstitials and native
    // ads go through the dialog, and these are prepared on load.
    if (data is InterstitialAdData && data.type != 2) {
      data.prepare()
    } else if (data is NativeAdData) {
      data.prepare()
    }
  }

  override fun onShown(configuration: TaskConfig, data: TaskData) {
    super.onShown(configuration, data)
    mainPageActive = true
    // Only in scene 4 does this ad mark the shared main-screen flag, which tryShowAd reads for the
    // main screen.
    if (AdSceneState.scene == 4) {
      AdSceneState.isMainAdShowing = true
    }
  }

  override fun onHidden(configuration: TaskConfig, data: TaskData) {
    super.onHidden(configuration, data)
    mainPageActive = false
    if (AdSceneState.scene == 4) {
      AdSceneState.isMainAdShowing = false
    }
    // When the ad hides, a dialog that is still showing is dismissed before the ad is released.
    dialogRef?.get()?.let {
      if (it.isShowing) {
        it.dismiss()
      }
    }
    release()
  }

  override fun showOnActivity(activity: Activity) {
    if (!AdSwitch.isEnabled(moduleId, true)) {
      return
    }
    super.showOnActivity(activity)
  }

  override fun dismissDialog() {
    dialogRef?.get()?.let {
      if (it.isShowing) {
        it.dismiss()
      }
    }
    super.dismissDialog()
  }

  class CutoutAdConfigurator : TaskConfigurator {

    companion object {
      val instance: CutoutAdConfigurator = CutoutAdConfigurator()
    }

    override fun configure(taskConfig: TaskConfig) {
      taskConfig.adSet = AdSet.Builder()
          .add(AdConfigId.INTERSTITIAL_EXPRESS)
          .add(AdConfigId.INTERSTITIAL)
          .add(AdConfigId.BANNER_EXPRESS)
          .add(AdConfigId.NATIVE)
          .build()
      taskConfig.useInterstitial = true
      taskConfig.preloadImage = true
      taskConfig.preloadIcon = true
      taskConfig.touTiaoAdCfg = TouTiaoAdCfg(
          AdSlot.Builder()
              .setSupportDeepLink(true)
              .setImageAcceptedSize(600, 400)
              .setExpressViewAcceptedSize(
                  290F,
                  0F
              )
              .setAdCount(1)
              .build()
      ).apply {
        setUseBannerAdExpress(true)
        setUseInterstitialAdExpress(true)
      }
    }

  }

  private fun showAd(activity: Activity?, data: TaskData?): Boolean {
    if (activity == null || data == null) {
      return false
    }
    if (activity.isFinishing) {
      return false
    }

    // ShowableAdData is tested first, so data that also matches a later branch uses show(). For
    // example, an InterstitialAdData of type 2 calls show(activity), while any other type goes to
    // showDialogAd.
    val result =
        when (data) {
          is ShowableAdData -> data.show()
          is InterstitialAdData -> {
            when (data.type) {
              2 -> data.show(activity)
              else -> showDialogAd(activity, data)
            }
          }
          is FullScreenAdData -> data.show(activity)
          is NativeAdData -> showDialogAd(activity, data)
          else -> {
            val message = "不支持的广告类型：$data"
            false
          }
        }

    if (result) {
      // The shared timestamp is updated only after a successful show, and tryShowAd measures its
      // interval from it.
      AdShowRecord.lastShowTime = SystemClock.elapsedRealtime()
    }

    return result
  }

  private fun showDialogAd(activity: Activity, data: TaskData): Boolean {
    val dialog = InterAdDialog(activity)
    // The dialog is kept weakly so dismissDialog and onHidden can close it without holding the
    // activity.
    dialogRef = WeakReference(dialog)
    // bind receives the tag, the ad and remote config 908 "info_flow" with default 70; the dialog
    // is shown only if bind returns true.
    val result = dialog.bind(
        tag,
        data,
        RemoteConfigHelper.getInt(908, "info_flow", 70)
    )
    if (result) {
      dialog.show()
    }
    return result
  }

  companion object {

    fun tryShowAd(mgr: CutoutListInterAdMgr, mainPage: Boolean) {
      // The main screen uses the shared AdSceneState flag, while the cutout screen uses this
      // manager's own flag.
      val mainPageActive = if (mainPage) AdSceneState.isMainAdShowing else mgr.mainPageActive

      if (mgr.fromMainPage && !mainPageActive) {
        // 两次展示的时间间隔
        val timeInterval = SystemClock.elapsedRealtime() - AdShowRecord.lastShowTime
        // Example: remote value "30" gives 30 seconds, so a gap of 25000 ms is not greater than
        // 30000 and nothing is shown. An empty or non-numeric value keeps the 20-second default.
        var countDownTime = 20L
        val paramStr = RemoteConfig.getInstance(AppGlobals.context).getString(908, "time_interval")
        if (!paramStr.isNullOrEmpty()) {
          try {
            countDownTime = paramStr!!.toLong()
          } catch (e: Exception) {
          }
        }
        if (timeInterval > countDownTime * 1000L) {
          // 获取广告数据
          val data = mgr.getCachedAd()
          // With no cached ad, any earlier wait is disposed and the next loaded ad is awaited
          // instead.
          if (data == null) {
            mgr.disposable?.run {
              if (!isDisposed) {
                dispose()
              }
            }
            var adListener: Disposable? = null
            mgr.disposable =
                Single
                    .create<TaskData> {
                      // The emitter is handed to registerAdListener, and the returned registration
                      // is captured so the error path can dispose it.
                      adListener = mgr.registerAdListener(it)
                    }
                    .timeout(5L, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(

                        // success

                        {
                          // The activity is read when the ad arrives; if it has been collected,
                          // showAd gets null and returns false.
                          mgr.showAd(mgr.lastActivity?.get(), it)
                        },

                        // error

                        {
                          // 广告加载失败
                          adListener?.run {
                            // On timeout or error, the listener registration is disposed.
                            if (!isDisposed) {
                              dispose()
                            }
                          }
                        }

                    )
          } else {
            // 弹出
            mgr.showAd(mgr.lastActivity?.get(), data)
          }
        }
      }
    }

  }
}
