package shared.app.main.ui.wallpaper.core.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object LiveWallpaperChecker {

    /** The android.resource:// uri of a drawable, which Glide and image views load like a file's. */
    @JvmStatic
    fun getDrawableUri(context: Context, resId: Int): Uri = Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(context.packageName)
        .appendPath(resId.toString())
        .build()
}
