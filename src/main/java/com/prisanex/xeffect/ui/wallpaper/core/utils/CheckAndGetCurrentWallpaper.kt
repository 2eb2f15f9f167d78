/*
 * Resolves the device's current wallpaper to a file URI at a caller-given cache path and passes it
 * to an optional callback. When a live wallpaper is set or WallpaperConfig reports fallback mode,
 * it only reuses a file already at that path, and passes null if there is none. Otherwise it
 * renders the static wallpaper drawable to a bitmap, writes it as PNG on the IO dispatcher, and
 * then reports the cache path.
 */
package com.prisanex.xeffect.ui.wallpaper.core.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import helper.app.core.base.utils.media.image.drawableToBitmap
import com.prisanex.xeffect.config.WallpaperConfig
import xeffect.base.common.util.FileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WallpaperUtils {

    /**
     * 检查并获取当前使用壁纸
     *
     * @param context
     * @param cachePath
     * @param resultCallback
     */
    suspend fun checkAndGetCurrentWallpaper(
        context: Context,
        cachePath: String,
        resultCallback: ((Wallpaper?) -> Unit)?
    ) {
        val wallpaperManager = WallpaperManager.getInstance(context)
        val wallpaperInfo = wallpaperManager.wallpaperInfo
        // WallpaperManager returns non-null wallpaperInfo only for a live wallpaper, so the
        // drawable branch below deals with static images.
        if (wallpaperInfo != null || WallpaperConfig.isFallbackMode()) {
            //动态壁纸等情况：只使用已有的缓存文件
            if (FileUtils.isFileExists(cachePath)) {
                resultCallback?.run {
                    val wallpaper = Wallpaper("-1", 0, Uri.fromFile(File(cachePath)), false)
                    this.invoke(wallpaper)
                }
            } else {
                resultCallback?.invoke(null)
            }
        } else {
            val wallpaperDrawable = wallpaperManager.drawable
            //将系统壁纸以PNG格式缓存到cachePath
            withContext(Dispatchers.IO) {
                // A cache path with no parent directory leaves the withContext block early, so no
                // file is written.
                val parentFile = File(cachePath).parentFile ?: return@withContext
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                // If the conversion yields null, filepath falls back to the empty string and the
                // file is left untouched.
                val bitmap: Bitmap? = wallpaperDrawable.drawableToBitmap()

                // filepath is cachePath once the stream opens, even if compressing or closing then
                // throws IOException. It is empty only when the file cannot be opened.
                val filepath = bitmap?.run {
                    val file = File(cachePath)
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        val out = FileOutputStream(file)
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                            out.flush()
                            out.close()
                        } catch (e1: IOException) {
                            e1.printStackTrace()
                        }
                        cachePath
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        ""
                    }
                } ?: ""
                TextUtils.isEmpty(filepath)
            }
            // This runs after withContext returns, so any write has finished before the callback
            // receives the URI.
            resultCallback?.run {
                val wallpaper = Wallpaper("-1", 0, Uri.fromFile(File(cachePath)), false)
                this.invoke(wallpaper)
            }
        }
    }
}
