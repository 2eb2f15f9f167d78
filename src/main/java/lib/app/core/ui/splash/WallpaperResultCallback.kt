/*
 * Runs once the splash has loaded the wallpaper: it pairs the current wallpaper with a preview
 * made from the wallpaper_preview drawable in a WallpaperData and asks BitmapLoader to open the
 * picker on it.
 */
package lib.app.core.ui.splash

import android.app.Activity
import app.media.image.util.BitmapLoader
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.WallpaperFactory
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import com.syrovio.xeffect.ui.main.SyrovioMainActivity

/**
 * Receives the copy of the current system wallpaper loaded by the splash screen (null when it
 * could not be read; built-in wallpaper "4" is used then) and opens the live wallpaper picker on
 * it. The picker's result comes back to the splash's onActivityResult; when no picker can be
 * opened, the main screen opens and the splash closes.
 */
class WallpaperResultCallback(private val activity: Activity) : (Wallpaper?) -> Unit {
    override fun invoke(wallpaper: Wallpaper?) {
        // A splash that is already finishing starts neither the picker nor the main screen.
        if (activity.isFinishing) {
            return
        }
        val current = wallpaper ?: WallpaperFactory.create(activity, "4")
        val preview = Wallpaper("-1", 0, BitmapLoader.getResourceUri(activity, R.drawable.wallpaper_preview), false)
        // A false from setWallpaper is the only route to the main screen; on true the splash stays
        // open to receive the picker's result.
        if (!BitmapLoader.setWallpaper(activity, WallpaperData("0", current, preview))) {
            SyrovioMainActivity.launch(activity)
            activity.finish()
        }
    }
}
