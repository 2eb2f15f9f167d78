/*
 * Passes the wallpaper-set outcome from a broadcast to the activity given at construction; a
 * broadcast without the extra counts as a failure, because the boolean extra defaults to false.
 */
package shared.app.main.ui.wallpaper.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prisanex.xeffect.ui.wallpaper.core.BaseSetWallpaperActivity

/**
 * Hands the live wallpaper's "action_set_wallpaper_result" broadcast (extra
 * "key_set_wallpaper_result") to the screen that asked for the wallpaper.
 */
class WallpaperResultReceiver(private val activity: BaseSetWallpaperActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        activity.setWallpaperSuccess(intent.getBooleanExtra("key_set_wallpaper_result", false))
    }
}
