/*
 * Pairs a thumbnail address with a wallpaper address and turns them into a Wallpaper, choosing
 * VIDEO when the wallpaper address ends in .mp4 in any letter case.
 */
package com.prisanex.xeffect.ui.wallpaper.core.data

import android.net.Uri

class RemoteWallpaper constructor(val thumb: String?, val wp: String) {
    val isThumbMp4 get() = thumb?.endsWith(".mp4", true) ?: false

    val isWallpaperMp4 get() = wp.endsWith(".mp4", true)

    fun toWallpaper(): Wallpaper {
        return Wallpaper(
                if (isWallpaperMp4) Wallpaper.Type.VIDEO else Wallpaper.Type.STATIC_IMG,
                Uri.parse(wp), Uri.parse(thumb)
        )
    }
}
