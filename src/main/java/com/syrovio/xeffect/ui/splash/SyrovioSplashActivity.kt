/*
 * Runs the launch screen: it records whether this is the first launch, sets up the splash views,
 * fills a progress bar over ten seconds and requests splash ads into one container. Once the
 * phone-state permission is settled (granted, denied or already held), startSplashFlow starts the
 * timer and hands callbacks to both the shared SplashAd and a separately built splashMgr. Those
 * callbacks lead to the wallpaper guide, which opens the wallpaper chooser, loads a cached
 * wallpaper image or goes to the main screen. The timer and splashMgr must exist before
 * startSplashFlow runs, and onDestroy detaches the shared ad instance.
 */
package com.syrovio.xeffect.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ViewIds
import adkit.core.AdController
import app.ad.AdSetting
import app.ad.splash.SplashAd
import abtest.AbTestConfig
import app.ads.core.event.EventBuilders
import app.common.data.BuyUserInfoManager
import app.ads.EffectTypes
import lib.app.core.prefs.PrefsApplier
import app.common.state.PullUpManager
import lib.app.core.ui.splash.WallpaperResultCallback
import app.media.image.util.BitmapLoader
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.CountDownView
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import com.prisanex.xeffect.R
import com.yanzhenjie.permission.AndPermission
import lib.framework.event.bus.EventCenter
import cool.base.prefs.PrefsStore
import lib.logging.base.internal.print.Logger
import common.util.AppGlobals
import com.common.base.util.NetworkUtils
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

class SyrovioSplashActivity : AppCompatActivity() {

    /**
     * Own ad instance, separate from the shared SplashAd.getInstance(); it is assigned in onCreate
     * before any path can reach startSplashFlow.
     */
    private lateinit var splashMgr: SplashAd
    private var progressBar: ProgressBar? = null
    /**
     * True only on the very first launch, because onCreate clears the stored flag right after
     * reading it.
     */
    private var firstOpen = false
    /**
     * Guards the wallpaper guide so it runs once even when several ad callbacks each invoke
     * addFailLogAction.
     */
    private var wallpaperChecked = false
    /**
     * Total milliseconds for both the progress bar maximum and the countdown timer, so the bar is
     * full exactly when the timer ends.
     */
    private val splashDuration = 10000L
    private lateinit var countDownTimer: CountDownTimer

    private fun goToMain() {
        SyrovioMainActivity.launch(this)
        finish()
    }

    /**
     * Leaves the splash screen in one of three ways: when no wallpaper is set and the A/B flag
     * allows it, it either opens the chooser or loads the cached image; otherwise it goes to the
     * main screen.
     */
    private fun showWallpaperGuide() {
        val showSetWallpaper = AbTestConfig.getBoolean(
            933,
            "wallpaper_setting",
            true
        )
        if (!BitmapLoader.isWallpaperSet(baseContext) && showSetWallpaper) {
            val settings = PrefsStore.getInstance(applicationContext)
            val agreeWallpaper = settings.getBoolean(SyrovioChooseWallpaperActivity.AGREE_SHOW_KEY, false)
            // Reached only when no wallpaper is set, so the chooser opens whenever the agree flag
            // is not stored as true.
            if (!agreeWallpaper || BitmapLoader.isWallpaperSet(baseContext)) {
                SyrovioChooseWallpaperActivity.start(this, "0")
                finish()
            } else {
                // Path of the cached image, under the cache directory's "wallpaper" folder as
                // "wallpaper.png"; loading runs in lifecycleScope, so it is cancelled if the
                // activity is destroyed.
                val defaultWall = AppGlobals.joinPath(cacheDir.path, "wallpaper") +
                        File.separator + "wallpaper.png"
                val context = baseContext
                val resultCallback = WallpaperResultCallback(this)
                lifecycleScope.launch {
                    BitmapLoader.loadWallpaperBitmap(
                        context,
                        defaultWall,
                        resultCallback
                    )
                }
            }
        } else {
            goToMain()
        }
    }

    companion object {
        /**
         * Granted path: releases the user info, then continues the splash flow.
         */
        private fun onPermissionGranted(
            activity: SyrovioSplashActivity,
            permissions: List<String>
        ) {
            App.getCmpProvider().userInfo!!.release()
            activity.startSplashFlow()
        }

        private fun onPermissionResult(
            activity: SyrovioSplashActivity,
            permissions: List<String>
        ) {
            // The permission result can arrive after the activity started finishing, in which case
            // nothing more happens.
            if (activity.isFinishing) {
                return
            }
            var isDeny = false
            // The list holds the denied permissions, so isDeny becomes true when READ_PHONE_STATE
            // is among them, and user info is released only if it was not denied; the flow
            // continues either way.
            for (permission in permissions) {
                if (Manifest.permission.READ_PHONE_STATE == permission) {
                    isDeny = true
                }
            }
            if (!isDeny) {
                App.getCmpProvider().userInfo!!.release()
            }
            activity.startSplashFlow()
        }

        private fun onCountDownDone() {

        }

        /**
         * Logs a tap on the countdown view; returning false leaves the touch unconsumed, so the
         * view still handles it normally.
         */
        private fun onCountDownTouch(v: View, e: MotionEvent): Boolean {

            val eventBuilder = EventBuilders.newBuilder()
            eventBuilder.eventName = "open_jump_a000"
            eventBuilder.build().send()
            return false
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the wallpaper-setting result: the success toast shows on RESULT_OK, or
        // on any other result if a wallpaper ended up set anyway, and the main screen opens in
        // every case.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                if (BitmapLoader.isWallpaperSet(baseContext)) {
                    NetworkUtils.showToast(R.string.set_wallpaper_success)
                }
            } else {
                NetworkUtils.showToast(R.string.set_wallpaper_success)
            }
            goToMain()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read-then-clear: the stored default of true applies only until this first write, so
        // later launches see false.
        firstOpen = AppGlobals.getBoolean(this, "KEY_IS_FIRST_OPEN_SPLASH", true)
        if (firstOpen) {
            AppGlobals.putBoolean(this, "KEY_IS_FIRST_OPEN_SPLASH", false)
        }
        requestWindowFeature(1)
        window.setFlags(1024, 1024)
        setContentView(R.layout.activity_splash)
        if (EffectTypes.splashIconEnabled) {
            findViewById<ImageView>(ViewIds.iv_icon)!!.visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_icon)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.iv_back)!!.setImageResource(R.drawable.splash_bg)
        }
        SplashAd.getInstance().requestAd(findViewById<FrameLayout>(ViewIds.splash_container)!!)
        if (EffectTypes.splashTextHidden) {

            findViewById<SplashTitleAnimView>(ViewIds.splash_text)!!.visibility = View.GONE
        }
        val eventBuilder = EventBuilders.newBuilder()
        eventBuilder.eventName = "app_f000"
        eventBuilder.build().send()
        PrefsApplier.applyPrefs(PrefsStore.getInstance(applicationContext))
        progressBar = findViewById<ProgressBar>(R.id.progress)
        // Worked example: the timer ticks every 16 ms with l as the remaining time, so at l = 7500
        // the progress is 10000 − 7500 = 2500, a quarter of the bar.
        progressBar?.max = splashDuration.toInt()
        // Built here, before the permission check below, because that check can call
        // startSplashFlow synchronously and the lateinit timer must already exist.
        countDownTimer = object : CountDownTimer(splashDuration, 16) {
            override fun onTick(l: Long) {
                progressBar?.progress = (splashDuration - l).toInt()

            }
            override fun onFinish() {

            }

        }
        splashMgr = SplashAd(AdSetting.getInstance().getDefaultModuleId(19), 5555)

        splashMgr.requestAd(findViewById<FrameLayout>(ViewIds.splash_container)!!)
        // The phone-state permission is only requested in the market build
        if ("market" == "market") {
            if (!isFinishing) {
                if (!AndPermission.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                    AndPermission.with(this).runtime()
                        .permission(*arrayOf(Manifest.permission.READ_PHONE_STATE))
                        .onGranted { permissionList -> onPermissionGranted(this, permissionList) }
                        .onDenied { permissionList -> onPermissionResult(this, permissionList) }
                        .start()
                } else {
                    startSplashFlow()
                }
            }
        } else {
            startSplashFlow()
        }
        // Both listeners are attached after the flow may already have started; the touch listener
        // only logs and never blocks the view's own handling.
        findViewById<CountDownView>(ViewIds.countDownView)!!.setOnCountDownListener { onCountDownDone() }
        findViewById<CountDownView>(ViewIds.countDownView)!!.setOnTouchListener { view, motionEvent ->
            onCountDownTouch(
                view,
                motionEvent
            )
        }
    }

    /**
     * Clears the shared ad's pending handler messages, listener and event registration, then drops
     * the shared instance before the activity is torn down.
     */
    public override fun onDestroy() {
        val splashAd = SplashAd.getInstance()
        splashAd.handler.removeCallbacksAndMessages(null)
        splashAd.adListener = null
        val currentSplashAd = SplashAd.getInstance()
        EventCenter.getInstance().unregister(currentSplashAd.eventListener)
        SplashAd.instance = null
        super.onDestroy()
        findViewById<CountDownView>(ViewIds.countDownView)!!.stop()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        // One-shot flag: the event is sent once and the flag reset so later resumes do not repeat
        // it.
        if (PullUpManager.splashLaunched) {
            val builder = EventBuilders.newBuilder()
            builder.eventName = "lock_time"
            builder.build().send()
            PullUpManager.splashLaunched = false
        }
    }

    /**
     * Starts the progress timer, then configures the shared ad with the first-open state and a
     * 10000 ms load timeout, which is the same in both branches.
     */
    private fun startSplashFlow() {
        countDownTimer.start()
        val splashAd = SplashAd.getInstance()
        if (firstOpen) {
            splashAd.isFirstOpen = true
            splashAd.loadTimeout = 10000L
        } else {
            splashAd.isFirstOpen = false
            splashAd.loadTimeout = 10000L
        }
        // Without ads the flow continues straight to the wallpaper guide
        if (!AdController.isAdEnabled()) {
            // With ads disabled, the wallpaper guide runs at once and no ad callbacks are wired.
            if (!wallpaperChecked) {
                showWallpaperGuide()
                wallpaperChecked = true
            }
            return
        }
        // Shared fallback passed to both ad paths: the guide runs at most once, and the failure
        // event is sent only while adCompleted is set, which is then cleared so it is not reported
        // again.
        val addFailLogAction: () -> Unit = {
            if (!wallpaperChecked) {
                showWallpaperGuide()
                wallpaperChecked = true
            }
            if (SplashAd.getInstance().adCompleted) {
                val eventBuilder2 = EventBuilders.newBuilder()
                eventBuilder2.eventName = "add_fail_f000"
                // Source is "1" on the first launch and "2" otherwise.
                eventBuilder2.source = if (firstOpen) "1" else "2"
                eventBuilder2.value = "5000"
                eventBuilder2.status = "1"
                eventBuilder2.build().send()
                SplashAd.getInstance().adCompleted = false
            }
        }
        val openButtonAction: () -> Unit = {
            val campaign = if (BuyUserInfoManager.getInstance()?.isTestUser == true) {
                BuyUserInfoManager.getInstance()?.campaign?.lowercase(Locale.US) ?: "original"
            } else {
                "original"
            }
            Logger.log("open_button", campaign)
            val value = AdSetting.getInstance().openButtonValue
            Logger.log("open_button", value)
            if ("1" == value) {
                // An openButtonValue of "1" shows and starts the countdown, and any other value
                // hides it while keeping its layout space.
                val eventBuilder = EventBuilders.newBuilder()
                eventBuilder.eventName = "open_jump_f000"
                eventBuilder.build().send()
                findViewById<CountDownView>(ViewIds.countDownView)!!.setVisibility(View.VISIBLE)
                findViewById<CountDownView>(ViewIds.countDownView)!!.start()
            } else {
                findViewById<CountDownView>(ViewIds.countDownView)!!.setVisibility(View.INVISIBLE)
            }
        }
        val openSwitchValue = AdSetting.getInstance().openSwitchValue
        // splashMgr shows its ad only when the open switch is "1", while the shared instance's
        // showAd below runs every time.
        if ("1" == openSwitchValue) {
            Logger.log("openSwitch", "开启")
            splashMgr.showAd(
                findViewById<FrameLayout>(ViewIds.splash_container)!!,
                this,
                addFailLogAction,
                { onCountDownDone() },
                openButtonAction,
                true
            )
        } else {
            Logger.log("openSwitch", "不开启")
        }
        SplashAd.getInstance().showAd(
            findViewById<FrameLayout>(ViewIds.splash_container)!!,
            this,
            {
                // When the shared ad's first callback fires, the countdown is stopped and hidden,
                // and splashMgr tries a second ad, reusing addFailLogAction as its fallback.
                findViewById<CountDownView>(ViewIds.countDownView)!!.stop()
                findViewById<CountDownView>(ViewIds.countDownView)!!.setVisibility(View.INVISIBLE)
                splashMgr.tryShowSecondAd(
                    findViewById<FrameLayout>(ViewIds.splash_container)!!,
                    addFailLogAction,
                    this@SyrovioSplashActivity
                )
            },
            {
                // The second callback cancels the progress timer, so the bar stops at its current
                // position.
                countDownTimer.cancel()
            },
            openButtonAction
        )
    }
}
