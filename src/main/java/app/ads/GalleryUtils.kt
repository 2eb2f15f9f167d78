/*
 * saveToGallery chooses the path by API level. From Android 10 (Q) it inserts a MediaStore row
 * under Pictures/XEffect and streams the file into it; below Q it copies the file into the public
 * Pictures/XEffect directory and asks the media scanner to index it. Both paths name the copy
 * after the current milliseconds, with mp4 for .mp4 sources and jpg for everything else, and any
 * exception ends as false. isSaved is the same call under a second name.
 */
package app.ads

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/** Copies a saved picture (or an .mp4 video) into the phone's gallery (Pictures/XEffect). */
object GalleryUtils {
    private const val ALBUM = "XEffect"

    /** Adds [file] to the gallery; true when the copy was written. */
    @JvmStatic
    fun saveToGallery(context: Context, file: File): Boolean {
        // Missing paths and directories return false before any copying starts.
        if (!file.isFile) return false
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) insertIntoMediaStore(context, file) else copyToPictures(context, file)
        } catch (e: Exception) {
            false
        }
    }

    /** The same operation under the name the baby screen reads it by: whether the picture got saved. */
    @JvmStatic
    fun isSaved(context: Context, file: File): Boolean = saveToGallery(context, file)

    private fun insertIntoMediaStore(context: Context, file: File): Boolean {
        val resolver = context.contentResolver
        // The extension check is case-sensitive, so a file named clip.MP4 is saved as an
        // image/jpeg.
        val video = file.extension == "mp4"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.${if (video) "mp4" else "jpg"}")
            put(MediaStore.Images.Media.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM)
            // IS_PENDING 1 keeps the new item hidden from other apps until the copy finishes.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val uri = resolver.insert(collection, values) ?: return false
        val out = resolver.openOutputStream(uri) ?: return false
        out.use { stream -> file.inputStream().use { it.copyTo(stream) } }
        values.clear()
        // Clearing first means the update changes only IS_PENDING, setting it to 0 and publishing
        // the finished item.
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return true
    }

    @Suppress("DEPRECATION")
    private fun copyToPictures(context: Context, file: File): Boolean {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM)
        if (!dir.exists() && !dir.mkdirs()) return false
        val video = file.extension == "mp4"
        val target = File(dir, "${System.currentTimeMillis()}.${if (video) "mp4" else "jpg"}")
        // Overwriting covers two saves that land in the same millisecond and therefore get the
        // same name.
        file.copyTo(target, overwrite = true)
        // The scan runs asynchronously with no completion callback, so true means the file was
        // copied, not that it is already indexed.
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(if (video) "video/mp4" else "image/jpeg"), null)
        return true
    }
}
