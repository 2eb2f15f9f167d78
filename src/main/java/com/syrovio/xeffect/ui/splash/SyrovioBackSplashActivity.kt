/*
 * Shows splash ads using two SplashAd managers that share one container. launch records an event
 * if the screen is locked and then starts the activity. onCreate records whether this is the first
 * splash ever shown and exits at once when these ads are disabled. Otherwise it requests both ads,
 * runs a ten-second progress timer, shows the secondary ad if a remote switch allows it, then
 * shows the primary ad. onDestroy clears the primary manager's pending handler work, its closed
 * callback and its global listener, and resets SplashAd.instance.
 */
package com.syrovio.xeffect.ui.splash

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.CountDownView
import com.prisanex.xeffect.R

import app.ViewIds
import app.ad.AdProvider
import app.ad.AdSetting
import app.ad.splash.SplashAd
import app.ads.core.event.EventBuilders
import shared.effect.app.ui.splash.AdClosedCallback
import shared.effect.app.ui.splash.AdCompletedCallback
import core.app.effect.ad.popup.AdShowCallback
import shared.effect.app.ui.splash.AdShownCallback
import shared.effect.app.ui.splash.SplashNoOpCallback
import common.util.AppGlobals
import app.lib.ad.core.AdManager
import adsdk.listener.AdListenerBase
import adsdk.core.config.AdConfiguration
import lib.logging.base.internal.print.Logger
class SyrovioBackSplashActivity : AppCompatActivity() {

    companion object {

        /**
         * Gives callers access to the private secondary manager; reading it creates the manager if
         * the lazy delegate has not run yet.
         */
        fun secondaryAdManagerOf(activity: SyrovioBackSplashActivity): SplashAd {
            return activity.secondaryAdManager
        }

        fun start(context: Context) = launch(context)

        fun launch(context: Context) {

            val keyguardManager = App.getAppContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

            // The lock event is sent only when the keyguard is locked, and before the activity
            // starts; the activity starts either way.
            if (keyguardManager.isKeyguardLocked) {
                val builder = EventBuilders.create()
                builder.eventName = "ad_lock_load"
                builder.build().send()
            }

            val backSplashIntent = Intent(context, SyrovioBackSplashActivity::class.java)
            context.startActivity(backSplashIntent)
        }

        /**
         * Returns false so the touch is not consumed and CountDownView still handles it after the
         * event is sent.
         */
        fun onSplashTouch(view: View, event: MotionEvent): Boolean {
            val builder = EventBuilders.create()
            builder.eventName = "open_jump_a000"
            builder.build().send()
            return false
        }

        fun onCountDownFinished() {
        }

    }

    /**
     * True only on the very first splash: onCreate reads the stored flag with a default of true
     * and immediately stores false.
     */
    private var firstOpenSplash: Boolean = false

    private var countDownTimer: CountDownTimer? = null
    private var adReady: Boolean = false
    private var progressBar: ProgressBar? = null

    private val primaryAdManager: SplashAd by lazy {
        SplashAd()
    }

    private val secondaryAdManager: SplashAd by lazy {
        SplashAd()
    }

    /**
     * Ten seconds, used as the progress bar maximum, the timer length and the primary ad timeout.
     */
    private val timeoutMillis: Long = 10 * 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firstOpenSplash = AppGlobals.getBoolean(this, "KEY_IS_FIRST_OPEN_SPLASH", true)

        if (firstOpenSplash) {
            AppGlobals.putBoolean(
                this,
                "KEY_IS_FIRST_OPEN_SPLASH",
                false
            )
        }

        setContentView(R.layout.activity_back_splash)

        // finish() alone does not stop onCreate, so the return is needed to skip the ad requests
        // and view setup below.
        if(!AdProvider.isSenAdEnabled()) {
            finish()
            return
        }

        primaryAdManager.requestAd(findViewById(ViewIds.splash_container))
        secondaryAdManager.requestAd(findViewById(ViewIds.splash_container))

        progressBar = findViewById<ProgressBar>(R.id.progress)
        if (progressBar != null) {
            // The bar counts elapsed milliseconds. With millisUntilFinished at 7000, the progress
            // is 10000 - 7000 = 3000, which is 30 percent.
            progressBar!!.max = timeoutMillis.toInt()
        }

        countDownTimer = object : CountDownTimer(timeoutMillis, 16) {
            override fun onTick(millisUntilFinished: Long) {
                if (progressBar != null) {
                    progressBar!!.setProgress((timeoutMillis - millisUntilFinished).toInt())
                }
            }

            override fun onFinish() {}
        }

        primaryAdManager.adModule?.addAdListener(object : AdListenerBase() {
            override fun onAdResult(errorCode: Int, errorMsg: String?, configuration: AdConfiguration) {
                // Set on every ad result, whatever the error code.
                adReady = true
            }
        })

        // 开始倒计时
        countDownTimer!!.start()

        with(primaryAdManager) {
            // Only useTimer differs between the first splash and later ones; the timeout is ten
            // seconds in both branches.
            if (firstOpenSplash) {
                useTimer = true
                adTimeoutMillis = timeoutMillis.toLong()
            } else {
                useTimer = false
                adTimeoutMillis = timeoutMillis.toLong()
            }
            val closedCallback = AdClosedCallback(this@SyrovioBackSplashActivity)

            val adShowCallback = AdShowCallback(this@SyrovioBackSplashActivity)

            // The secondary ad is shown only when the remote switch value is exactly "1", and it
            // is shown before the primary ad. Both ads share the same closed and show callbacks.
            if (AdSetting.instance.openSwitchValue == "1") {
                Logger.log("openSwitch", "开启")
                secondaryAdManager.showAd(
                    findViewById(ViewIds.splash_container),
                    this@SyrovioBackSplashActivity,
                    closedCallback,
                    SplashNoOpCallback,
                    adShowCallback,
                    true
                )
            }

            primaryAdManager.showAd(
                findViewById(ViewIds.splash_container),
                this@SyrovioBackSplashActivity,
                AdShownCallback(this@SyrovioBackSplashActivity, closedCallback),
                AdCompletedCallback(this@SyrovioBackSplashActivity),
                adShowCallback
            )
        }
        // INVISIBLE hides the title animation but keeps its layout space.
        findViewById<SplashTitleAnimView>(ViewIds.splash_text).visibility = View.INVISIBLE

        findViewById<CountDownView>(ViewIds.countDownView).setOnCountDownListener { onCountDownFinished() }
        findViewById<CountDownView>(ViewIds.countDownView).setOnTouchListener { view, event -> onSplashTouch(view, event) }
    }

    override fun onDestroy() {
        with(primaryAdManager) {
            // Passing null removes every pending callback and message, so nothing the manager
            // posted runs after the activity is gone.
            handler.removeCallbacksAndMessages(null)
            adClosedCallback = null
            AdManager.getInstance().removeAdListener(adListener)
        }
        SplashAd.instance = null

        super.onDestroy()
    }
}
