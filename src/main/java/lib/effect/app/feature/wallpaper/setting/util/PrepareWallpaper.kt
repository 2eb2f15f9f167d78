/*
 * Launches the wallpaper load in the given scope and returns at once; the result arrives only
 * through the callback.
 */
package lib.effect.app.feature.wallpaper.setting.util

import android.content.Context
import app.media.image.util.BitmapLoader
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Copies the current system wallpaper to [cachePath] in [scope] and passes it to [callback]
 * (null when it can't be read).
 */
fun prepareWallpaper(
    scope: CoroutineScope,
    context: Context,
    cachePath: String,
    callback: (Wallpaper?) -> Unit
) {
    // Running inside scope lets the scope's cancellation reach the load.
    scope.launch {
        BitmapLoader.loadWallpaperBitmap(context, cachePath, callback)
    }
}
