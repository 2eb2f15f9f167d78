/*
 * Reports the live wallpaper's config and the API-level check for fallback mode; getConfig builds
 * a new Config from defaultIds[0] on every call, so two configs are told apart by id, not by
 * instance.
 */
package com.prisanex.xeffect.config

import android.os.Build

object WallpaperConfig {

    /** The ids of the default wallpaper configs; any other config in use is a weather wallpaper. */
    val defaultIds = intArrayOf(0)

    /** A wallpaper config: [id] tells which set of wallpapers the live wallpaper draws. */
    class Config(val id: Int)

    /** The config in use: this app ships only the default one. */
    fun getConfig(): Config = Config(defaultIds[0])

    /**
     * From Android 13 an ordinary app may no longer read the system wallpaper's image, so only a
     * previously cached copy of it can be offered.
     */
    fun isFallbackMode(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
