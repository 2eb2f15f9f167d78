/*
 * Base screen for activities that set a wallpaper. `onCreate` inflates the subclass layout, sets
 * up the window and status bar, then calls the subclass hooks in view, listener, data order.
 * Success reaches `setWallpaperSuccess` in two ways: through a `WallpaperResultReceiver` that is
 * registered only while the activity is resumed, or through `onActivityResult`.
 */
package com.prisanex.xeffect.ui.wallpaper.core

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import shared.app.main.ui.wallpaper.core.WallpaperResultReceiver
import app.media.image.util.BitmapLoader as LiveWallpaperChecker
import core.lib.base.util.ActivityUtils
abstract class BaseSetWallpaperActivity : AppCompatActivity() {

    protected abstract fun initViews()
    protected abstract fun initListeners()
    protected abstract fun initData()
    abstract fun setWallpaperSuccess(isSuccess: Boolean = true)
    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    private var wallpaperReceiver: WallpaperResultReceiver? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())

        ActivityUtils.setupWindow(this)
        ActivityUtils.setupStatusBar(this)
        initViews()
        initListeners()
        initData()
        // The receiver is built after the init hooks. `onResume` always follows `onCreate`, so the
        // receiver exists before its first registration.
        wallpaperReceiver = WallpaperResultReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        wallpaperReceiver = null
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(wallpaperReceiver)
    }

    override fun onResume() {
        super.onResume()
        // This receiver only gets broadcasts from senders holding the app's BROADCAST permission.
        // `LiveWallpaperService.sendSetWallpaperResult` sends this action with that permission.
        registerReceiver(wallpaperReceiver, IntentFilter("action_set_wallpaper_result"), "$packageName.permission.BROADCAST", null)
    }

    /**
     * For request code 1, `RESULT_OK` reports success at once. Any other result code still reports
     * success when `LiveWallpaperChecker.isWallpaperSet` finds the wallpaper in place; otherwise
     * nothing is called. `setWallpaperSuccess` is only ever called with true here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                if (LiveWallpaperChecker.isWallpaperSet(baseContext)) {
                    setWallpaperSuccess(true)
                }
            } else {
                setWallpaperSuccess(true)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
