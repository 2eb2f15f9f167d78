/*
 * Launch screen that requests permissions, shows a splash ad and then routes the user onward.
 * onCreate only sets up the ad container and sends start statistics. onResume runs the permission
 * requester, and once access is granted it asks for phone-state access and calls showSplashAd. The
 * ad callback chooses the next screen just once, guarded by adShown: the main screen, the
 * wallpaper chooser, or a live wallpaper setup whose result comes back through onActivityResult.
 */
package com.prisanex.xeffect.ui.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.main.MainActivity
import com.prisanex.xeffect.ui.usepermission.UseAppPermissionRequester
import com.prisanex.xeffect.ui.wallpaper.choose.ChooseWallpaperActivity
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import com.prisanex.xeffect.ui.wallpaper.core.utils.WallpaperUtils
import core.cool.ad.loader.AdListenerRegistry
import core.cool.base.util.SPUtils
import core.io.file.util.PathUtils
import lib.common.android.framework.message.toast.ToastUtils
import core.xeffect.app.ad.splash.SplashAdManager
import core.xeffect.app.data.config.SwitchConfig
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import core.xeffect.app.statistic.AppStatistics
import core.xeffect.app.ui.wallpaper.WallpaperDefaults
import shared.app.main.ui.wallpaper.core.util.LiveWallpaperChecker
import core.xeffect.app.wallpaper.WallpaperTypes
import h.a0.a.a
import h.a0.a.b
import java.io.File
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 闪屏页
 */
class SplashActivity : AppCompatActivity() {

    /**
     * 是否展示过开屏
     */
    private var adShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        SplashAdManager.getInstance().setContainer(splash_container)
        StatisticBuilderFactory.create().apply { eventId = "app_f000" }.build().sendStatistic()
        AppStatistics.onAppStart(SPUtils.getInstance(applicationContext))

    }

    // Navigation happens in the tryShowSplash callback. adShown limits it to one run, even though
    // every onResume calls this method again.
    fun showSplashAd() {
        SplashAdManager.getInstance().tryShowSplash(splash_container, this) {
            if (!adShown) {
                val showedIntroductionWallpaperAlready = SwitchConfig.instance.getBoolean(933, "wallpaper_setting", true)
                // The main screen opens directly when a live wallpaper is already set or when the
                // wallpaper_setting switch reads false. The switch defaults to true, so with no
                // config the wallpaper flow is offered.
                if (LiveWallpaperChecker.isWallpaperSet(baseContext) || !showedIntroductionWallpaperAlready) {
                    launchMainActivity()
                } else {
                     // When the current type equals the first entry of WallpaperTypes.types, a
                     // wallpaper is fetched using the cache path wallpaper/wallpaper.png and used
                     // for the live wallpaper setup. Any other type opens the chooser instead.
                     if (WallpaperTypes.types[0] == WallpaperTypes.getInstance().type) {
                          val wpFilePath = PathUtils.join(cacheDir.path, "wallpaper") + File.separator + "wallpaper.png"
                          // A null result falls back to the default wallpaper keyed "4".
                          // specialWall carries the bundled preview drawable.
                          WallpaperUtils.checkAndGetCurrentWallpaper(lifecycleScope, baseContext, wpFilePath) { wallpaper ->
                              val currentWallpaper = wallpaper ?: WallpaperDefaults.getDefaultWallpaper(baseContext, "4")
                              val specialWall = Wallpaper(
                                  "-1", 0,
                                  LiveWallpaperChecker.getResourceUri(baseContext, R.drawable.wallpaper_preview), false
                              )
                              //设置失败 回退到主页
                              if (!LiveWallpaperChecker.setWallpaper(this@SplashActivity, WallpaperData("0", currentWallpaper, specialWall))) {
                                  // Only a failed setWallpaper call leads straight to the main
                                  // screen; on success the activity stays open.
                                  launchMainActivity()
                              }
                          }
                     }else{
                         ChooseWallpaperActivity.start(this, "0")
                         finish()
                     }
                }
                adShown = true
            }
        }
    }

    private fun launchMainActivity() {
        MainActivity.start(this)
        finish()
    }

    private fun requestPhonePermission() {
        // The request is built only while the activity is not finishing and b.b returns false for
        // READ_PHONE_STATE.
        if (!isFinishing && !b.b(this, Manifest.permission.READ_PHONE_STATE)) {
            // 申请读写手机状态的权限
            val request = b.a(this).a().a(Manifest.permission.READ_PHONE_STATE) as h.a0.a.l.a
            request.c = PermissionDeniedAction.instance
            // The callback returns early if the activity is finishing. Otherwise it runs the
            // initializer only when the delivered list lacks READ_PHONE_STATE. For example, an
            // empty list triggers init, while a list containing it does not.
            request.d = a<List<String>> { permissions ->
                if (isFinishing) {
                    return@a
                }
                var hasReadPhoneStatePerm = false
                for (permission in permissions) {
                    if (Manifest.permission.READ_PHONE_STATE == permission) {
                        hasReadPhoneStatePerm = true
                    }
                }
                if (!hasReadPhoneStatePerm) {
                    App.getInstance().getInitializer().init()
                }
            }
            request.start()
        }
    }

    override fun onResume() {
        super.onResume()

        // 渠道固定为 market
        if ("market" == "market") {
            val requester = UseAppPermissionRequester.Holder.instance
            // The phone permission request and the ad both wait for the grant listener, and a
            // denial closes the splash screen.
            requester.grantedListener = {
                requestPhonePermission()
                showSplashAd()
            }
            requester.setDeniedListener {
                finish()
            }.requestPermission(this)
        } else {
            requestPhonePermission()
            showSplashAd()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 1, the same success toast shows on RESULT_OK or when a live wallpaper
        // turns out to be set anyway. The main screen opens in every case.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.show(R.string.set_wallpaper_success)
            } else if (LiveWallpaperChecker.isWallpaperSet(baseContext)) {
                ToastUtils.show(R.string.set_wallpaper_success)
            }
            launchMainActivity()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // 释放开屏广告
        val splashAdManager = SplashAdManager.getInstance()
        splashAdManager.handler.removeCallbacksAndMessages(null)
        splashAdManager.closeCallback = null
        AdListenerRegistry.getInstance().unregister(SplashAdManager.getInstance().adListener)
        SplashAdManager.current = null
        super.onDestroy()
    }
}
