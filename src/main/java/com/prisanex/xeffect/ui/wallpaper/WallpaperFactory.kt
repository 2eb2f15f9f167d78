/*
 * Maps each built-in id to its drawable and wraps it as a Wallpaper with a resource uri from
 * BitmapLoader; a new Wallpaper is built on every call.
 */
package com.prisanex.xeffect.ui.wallpaper

import android.content.Context
import app.media.image.util.BitmapLoader
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper

/**
 * The built-in wallpapers, "1" to "4": still images shipped with the app, free to use.
 */
object WallpaperFactory {

    /**
     * Must list the same ids as create's when branches; any other id makes create throw.
     */
    val builtInIds = arrayOf("1", "2", "3", "4")

    @JvmStatic
    fun create(context: Context, id: String): Wallpaper {
        val resId = when (id) {
            "1" -> R.drawable.wallpaper_builtin_1
            "2" -> R.drawable.wallpaper_builtin_2
            "3" -> R.drawable.wallpaper_builtin_3
            "4" -> R.drawable.wallpaper_builtin_4
            else -> throw IllegalArgumentException("No built-in wallpaper $id")
        }
        return Wallpaper(id, 0, BitmapLoader.getResourceUri(context, resId), true)
    }
}
