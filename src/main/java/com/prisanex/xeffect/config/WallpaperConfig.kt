package com.prisanex.xeffect.config

import android.os.Build

object WallpaperConfig {

    /**
     * From Android 13 an ordinary app may no longer read the system wallpaper's image, so only a
     * previously cached copy of it can be offered.
     */
    fun isFallbackMode(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
