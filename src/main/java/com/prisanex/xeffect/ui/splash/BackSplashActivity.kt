/*
 * Shows a splash ad over a Lottie animation and closes once both are done. A lazily built
 * SplashAdManager gets the container. An ad listener sets adReady and the animation listener sets
 * animationEnded, and whichever of the two events comes second calls finish. The manager's own
 * close callback can also finish the activity. onDestroy detaches the listeners and clears the
 * manager's shared state.
 */
package com.prisanex.xeffect.ui.splash

import android.animation.Animator
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import core.cool.ad.loader.AdListenerRegistry
import base.sdk.ad.module.config.TaskConfig
import com.nordelor.task.core.ad.AdListener
import core.xeffect.app.ad.splash.SplashAdManager
import base.app.effect.config.remote.RemoteConfig
import kotlinx.android.synthetic.main.activity_back_splash.*

class BackSplashActivity : AppCompatActivity() {

    private val splashAdMgr by lazy {
        // The lambda decides whether the ad is enabled. An empty remote open_ad value counts as
        // on; otherwise only "1" enables it, so "0" or "2" turn it off.
        SplashAdManager(10325, 1050) {
            // 未配置时默认开启
            val openAd = RemoteConfig.getInstance(App.getContext()).getString(932, "open_ad")
            if (TextUtils.isEmpty(openAd)) true else openAd == "1"
        }
    }

    // 主要为了判断两个条件：1.splash ad ready；2.lottie anim end
    private var adReady = false
    private var animationEnded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_splash)

        splashAdMgr.setContainer(splash_container)

        val mlv = splash_lottie_view

        // lottie anim end
        val lottieAnimListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                animationEnded = true
                if (adReady) {
                    finish()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        }
        mlv.addAnimatorListener(lottieAnimListener)
        // splash ad ready
        splashAdMgr.adLoader?.addAdListener(object : AdListener() {
            override fun onAdLoaded(contentRollId: Int, tag: String?, configuration: TaskConfig) {
                adReady = true
                if (animationEnded) {
                    finish()
                }
            }
        })
        splashAdMgr.tryShowSplash(splash_container, this) {
            finish()
        }
    }

    override fun onDestroy() {
        // Listeners are removed first, so a late animation end cannot call finish on a destroyed
        // activity.
        splash_lottie_view.removeAllAnimatorListeners()
        // 释放开屏广告
        splashAdMgr.handler.removeCallbacksAndMessages(null)
        splashAdMgr.closeCallback = null
        AdListenerRegistry.getInstance().unregister(splashAdMgr.adListener)
        SplashAdManager.current = null
        super.onDestroy()
    }
}
