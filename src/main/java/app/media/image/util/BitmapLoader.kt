/*
 * Holds the live wallpaper helpers as static calls. isWallpaperSet and isActive compare the
 * system's current wallpaper with this app's service. setWallpaper, also named show, stores the
 * request as JSON in PrefsStore and then opens the system picker on that service.
 * loadWallpaperBitmap only forwards to WallpaperUtils.
 */
package app.media.image.util

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperDataManager.Companion.KEY_WALLPAPER_RES_DATA
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperDataManager.Companion.UriSerializer
import com.google.gson.GsonBuilder
import cool.base.prefs.PrefsStore
import com.prisanex.xeffect.ui.wallpaper.core.utils.WallpaperUtils

/**
 * The app's live wallpaper: whether it is the current wallpaper, the system picker that sets it,
 * and the copy of the current system wallpaper offered as a choice.
 */
object BitmapLoader {

    /** Request code of the live wallpaper picker; the screens handle its result in onActivityResult. */
    const val REQUEST_SET_WALLPAPER = 1

    /**
     * Must name the service class exactly, because isWallpaperSet compares it with the wallpaper's
     * serviceName and setWallpaper builds the picker's component from it.
     */
    private const val LIVE_WALLPAPER_SERVICE =
        "com.prisanex.xeffect.ui.wallpaper.core.LiveWallpaperService"

    /** True when the app's live wallpaper service is the wallpaper in use. */
    @JvmStatic
    fun isWallpaperSet(context: Context): Boolean {
        // A static wallpaper has no WallpaperInfo, so this returns false for it.
        val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
        return info.packageName == context.packageName && info.serviceName == LIVE_WALLPAPER_SERVICE
    }

    @JvmStatic
    fun getResourceUri(context: Context, @DrawableRes resId: Int): Uri {
        val res = context.resources
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(res.getResourcePackageName(resId))
            .appendPath(res.getResourceTypeName(resId))
            .appendPath(res.getResourceEntryName(resId))
            .build()
    }

    /** The same check under the name the wallpaper pages and the live wallpaper read it by. */
    @JvmStatic
    fun isActive(context: Context): Boolean = isWallpaperSet(context)

    /**
     * Opens the system picker on the app's live wallpaper for [request]. Returns false when no
     * picker could be started, so the caller carries on by itself. The request is kept first where
     * the live wallpaper service reads it when the picker starts it.
     */
    @JvmStatic
    fun setWallpaper(activity: Activity, request: WallpaperData): Boolean {
        // Without a wallpaper, nothing is stored and no picker opens.
        if (request.wallpaper == null) {
            return false
        }
        // Registers UriSerializer for Uri, so the Uri fields of the request are written through it
        // rather than through Gson's field reflection.
        val gson = GsonBuilder().registerTypeAdapter(Uri::class.java, UriSerializer()).create()
        PrefsStore.getInstance(activity).putString(KEY_WALLPAPER_RES_DATA, gson.toJson(request), true)
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            .putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(activity.packageName, LIVE_WALLPAPER_SERVICE)
            )
        // A device without the live wallpaper picker throws ActivityNotFoundException, and the
        // request stays stored even then.
        return try {
            activity.startActivityForResult(intent, REQUEST_SET_WALLPAPER)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /** The detail page's name for [setWallpaper]. */
    @JvmStatic
    fun show(activity: Activity, request: WallpaperData) = setWallpaper(activity, request)

    /** Copies the current system wallpaper to [cachePath] and hands it on, or null when there is none. */
    suspend fun loadWallpaperBitmap(
        context: Context,
        cachePath: String,
        resultCallback: ((Wallpaper?) -> Unit)?
    ) {
        WallpaperUtils.checkAndGetCurrentWallpaper(context, cachePath, resultCallback)
    }
}
