/*
 * Live wallpaper service that draws the wallpaper chosen in a `WallpaperData` with OpenGL ES 2. In
 * `onCreate` the service loads the last saved `WallpaperData` from preferences. Each engine gives
 * the current `Wallpaper` to a `WallpaperRenderer` when its surface is created and whenever an
 * `action_set_wallpaper` broadcast arrives, then answers with the `action_set_wallpaper_result`
 * broadcast that `BaseSetWallpaperActivity` listens for. Preview engines use `previewWp` ahead of
 * `wallpaper`. The service-wide `pendingResult` flag lets the toast, tracking and navigation after
 * a set run only once.
 */
package com.prisanex.xeffect.ui.wallpaper.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.nordelor.base.app.BaseApplication
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity as ChooseWallpaperActivity
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperDataManager.Companion.UriDeserializer
import com.prisanex.xeffect.ui.wallpaper.detail.WallpaperDetailActivity
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import com.prisanex.xeffect.config.WallpaperConfig
import shared.app.main.support.WallpaperTracker
import shared.app.main.ui.wallpaper.core.WallpaperRenderer
import app.media.image.util.BitmapLoader as LiveWallpaperChecker
import cool.base.prefs.PrefsStore as PrefsHelper
import core.sdk.common.util.ToastUtil
class LiveWallpaperService : WallpaperService() {

    companion object {
        /**
         * Sends new data to running engines. The permission argument limits delivery to receivers
         * that hold the app's BROADCAST permission, which matches how the engine registers its
         * receiver.
         */
        fun sendSetWallpaper(context: Context, wallpaperData: WallpaperData) {
            val broadcast = Intent("action_set_wallpaper").apply {
                putExtra(
                    "key_wallpaper_data",
                    wallpaperData
                )
            }
            context.sendBroadcast(broadcast, context.packageName + ".permission.BROADCAST")
        }

        fun sendSetWallpaperResult(context: Context, success: Boolean) {
            val broadcast = Intent("action_set_wallpaper_result").apply {
                putExtra("key_set_wallpaper_result", success)
            }
            context.sendBroadcast(broadcast, context.packageName + ".permission.BROADCAST")
        }
    }

    /**
     * Shared by every engine of this service. Each `action_set_wallpaper` broadcast replaces it,
     * so data sent for one engine is seen by all of them.
     */
    private var wallpaperData: WallpaperData? = null

    override fun onCreate() {
        super.onCreate()
        val prefs = PrefsHelper.getInstance(baseContext)
        val wallpaperDataStr = prefs.sharedPrefs.getString("key_wallpaper_res_data", "")
        // `UriDeserializer` is registered so that `Uri` fields inside the stored JSON can be
        // rebuilt.
        val gson = GsonBuilder()
            .registerTypeAdapter(Uri::class.java, UriDeserializer())
            .create()
        // Malformed JSON leaves the field null. Engines then pass null to the renderer until a
        // broadcast supplies data.
        wallpaperData = try {
            gson.fromJson(wallpaperDataStr, WallpaperData::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    override fun onCreateEngine(): Engine = GLWallpaperEngine()

    inner class GLWallpaperEngine : Engine() {
        private var glView: WallpaperSurfaceView? = null
        private var renderer: WallpaperRenderer? = null

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            glView =
                WallpaperSurfaceView(applicationContext)
            renderer =
                WallpaperRenderer(
                    this@LiveWallpaperService,
                    glView!!
                )

            renderer!!.setRunning(true)
            // `GLSurfaceView` needs the client version chosen before `setRenderer`. With
            // `RENDERMODE_WHEN_DIRTY`, a frame is drawn only when a render is requested.
            glView!!.setEGLContextClientVersion(2)
            glView!!.setRenderer(renderer)
            glView!!.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
            val filter = IntentFilter("action_set_wallpaper")
            // Each engine registers its own receiver. One broadcast therefore updates the shared
            // data, re-renders in every live engine, and makes each engine send a result of true.
            setWallpaperReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    wallpaperData = intent.getParcelableExtra("key_wallpaper_data")
                    renderer?.setWallpaper(getCurrentWallpaper())
                    sendSetWallpaperResult(context, true)
                }
            }
            registerReceiver(setWallpaperReceiver, filter, "$packageName.permission.BROADCAST", null)
        }

        override fun onDestroy() {
            super.onDestroy()
            // Unregisters the receiver from `onCreate`, then releases the renderer and stops the
            // GL view.
            unregisterReceiver(setWallpaperReceiver)
            renderer?.close()
            glView?.detach()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                val currentWallpaper = getCurrentWallpaper()
                // Only wallpapers of type 1 are paused and resumed with visibility; other types
                // are left running as they are.
                if (currentWallpaper?.wallpaperType == 1) {
                    renderer?.resume()
                }
            } else {
                val currentWallpaper = getCurrentWallpaper()
                if (currentWallpaper?.wallpaperType == 1) {
                    renderer?.pause()
                }
            }
        }

        // Example: when `previewWp` is set, a preview engine gets `previewWp` and the home-screen
        // engine gets `wallpaper`. When `previewWp` is null, both get `wallpaper`. With no data at
        // all, both get null.
        private fun getCurrentWallpaper(): Wallpaper? = if (wallpaperData != null && wallpaperData!!.previewWp != null) {
            if (isPreview) {
                wallpaperData?.previewWp
            } else {
                wallpaperData?.wallpaper
            }
        } else {
            wallpaperData?.wallpaper
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            renderer?.setWallpaper(getCurrentWallpaper())
            // The success path runs only when this service is the active wallpaper, this engine is
            // not a preview, no activity is counted as open, and `pendingResult` is still true.
            if (LiveWallpaperChecker.isActive(baseContext) && !isPreview && BaseApplication.activityCount <= 0 && pendingResult) {
                pendingResult = false
                ToastUtil.show("壁纸设置成功")
                WallpaperTracker.trackSetSuccess(baseContext)

                if (wallpaperData?.entrance == "0") {
                    // Entrance "0" opens `ChooseWallpaperActivity` only when the configured id
                    // differs from the first default id. Entrance "1" or "2" opens the detail
                    // screen, and any other entrance opens the main activity.
                    val isWeather = (WallpaperConfig.defaultIds[0] != WallpaperConfig.getConfig().id)
                    if (isWeather) {
                        ChooseWallpaperActivity.start(baseContext, "0")
                    }
                    return
                }
                if (wallpaperData?.entrance == "1" ||
                    wallpaperData?.entrance == "2"
                ) {
                    // `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from a
                    // service context rather than an activity.
                    startActivity(Intent(baseContext, WallpaperDetailActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    return
                }


                SyrovioMainActivity.launch(baseContext)
            }

            // Every surface creation in preview mode sends a `paper_f000` statistic event, whether
            // or not the success path ran.
            if (isPreview) {
                val builder = StatisticBuilderFactory.newBuilder()
                builder.eventId = "paper_f000"
                builder.build().sendStatistic()
            }
        }

        private var setWallpaperReceiver: BroadcastReceiver? = null

        inner class WallpaperSurfaceView(context: Context?) : GLSurfaceView(context) {
            // Draw onto the wallpaper engine's surface
            override fun getHolder(): SurfaceHolder = this@GLWallpaperEngine.surfaceHolder

            /**
             * Calls `onDetachedFromWindow` directly so that `GLSurfaceView` stops its render
             * thread, since the view is never added to a window here.
             */
            fun detach() {
                onDetachedFromWindow()
            }
        }
    }

    /**
     * Starts true for each service instance. It is cleared by the first `onSurfaceCreated` that
     * meets the success conditions, so later surfaces skip the toast and navigation.
     */
    private var pendingResult = true
}
