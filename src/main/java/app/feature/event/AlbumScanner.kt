/*
 * Queries MediaStore for image files, newest first, and groups them into albums. Each file goes
 * into a default album named by a string resource and into an album named after its parent folder.
 * Both albums and albumsByName are public, mutable fields that each scan clears and refills. The
 * returned list is the albums field itself, so it changes on the next scan or on clear. If
 * withCamera is set, a camera placeholder is put at position 0 of every album.
 */
package app.feature.event

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import app.feature.event.model.AlbumItem
import app.feature.event.model.ImageItem
import com.prisanex.xeffect.R
import java.io.File

class AlbumScanner {
    val albums = ArrayList<AlbumItem>()
    val albumsByName = LinkedHashMap<String, AlbumItem>()

    fun loadAlbums(context: Context, withCamera: Boolean): List<AlbumItem> {
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION
        )
        val selection = "(${MediaStore.Files.FileColumns.MEDIA_TYPE}=? OR " +
                "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?) AND " +
                "${MediaStore.Files.FileColumns.SIZE}>0"
        val args = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
        // Sorting by modification time descending means each album's image list is newest first.
        val cursor = context.contentResolver
            .query(uri, projection, selection, args, "${MediaStore.MediaColumns.DATE_MODIFIED} DESC")
            ?: return listOf()
        // This return, and the null-cursor return, happen before the clears below, so albums from
        // an earlier scan stay in place.
        if (!cursor.moveToFirst()) {
            cursor.close()
            return listOf()
        }

        albums.clear()
        albumsByName.clear()

        val columnID = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
        val columnData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        val columnDisplayName = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
        val columnModifyTime = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
        val columnMineType = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
        val columnSize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
        val columnDuration = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)
        val columnWidth = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)
        val columnHeight = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)

        val defaultAlbumName = context.getString(R.string.image_selector_default_album)
        // In a Kotlin do-while, continue jumps to the moveToNext condition, so a skipped or
        // failing row still advances the cursor.
        do {
            try {
                val mediaID = cursor.getString(columnID)
                val mediaData = cursor.getString(columnData)
                val mediaName = cursor.getString(columnDisplayName)
                val modifyTime = cursor.getLong(columnModifyTime)
                val mineType = cursor.getString(columnMineType)
                val size = cursor.getLong(columnSize)
                val duration = cursor.getLong(columnDuration)
                val width = cursor.getInt(columnWidth)
                val height = cursor.getInt(columnHeight)

                // gif类型不支持
                if (mineType.contains("gif") || mediaData.contains("gif")) {
                    continue
                }
                if (TextUtils.isEmpty(mediaData) || TextUtils.isEmpty(mineType)) {
                    continue
                }

                val mediaUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaID
                )

                val imageFile = File(mediaData)
                // Rows whose file no longer exists on disk, or whose path is a directory, are left
                // out.
                if (!imageFile.exists() || !imageFile.isFile) {
                    continue
                }

                val imageItem = ImageItem(
                    mediaName, mediaUri, mediaData, modifyTime,
                    width, height, duration, size
                )

                // 如果列表为空, 添加默认相册
                if (albums.isEmpty()) {
                    addAlbum(AlbumItem(defaultAlbumName, "", mediaUri))
                }
                // 添加图片到默认相册
                albumsByName[defaultAlbumName]?.images?.add(imageItem)

                // 添加图片到指定相册
                val parentFile = imageFile.parentFile ?: continue
                val category = parentFile.absolutePath
                val categoryName = getCategoryName(category)

                addAlbum(AlbumItem(categoryName, category, mediaUri))
                albumsByName[categoryName]?.images?.add(imageItem)
            } catch (e: Exception) {
                // Any exception on a row, such as a null column value, only skips that row.
                continue
            }
        } while (cursor.moveToNext())

        cursor.close()

        if (withCamera) {
            for (key in albumsByName.keys) {
                val album = albumsByName[key]
                // The placeholder is inserted at index 0 of each album; ImageClickAction treats
                // index 0 as the camera tile.
                album?.images?.add(0, ImageItem("打开相机"))
            }
        }

        return albums
    }

    /**
     * Returns the last path segment, for example "/storage/emulated/0/DCIM/Camera" gives "Camera";
     * null or empty gives "".
     */
    private fun getCategoryName(category: String?): String {
        if (category.isNullOrEmpty()) return ""
        val names = category.split(Regex("/"))
        if (names.isNotEmpty()) {
            return names[names.size - 1]
        }
        return ""
    }

    /**
     * Adds an album only if its name is not already taken, so the first AlbumItem seen for a name
     * wins and keeps its place in albums.
     */
    private fun addAlbum(albumItem: AlbumItem) {
        if (albumsByName[albumItem.name] == null) {
            albumsByName[albumItem.name] = albumItem
            albums.add(albumItem)
        }
    }

    fun getAlbum(index: Int): AlbumItem? {
        // Returns null for an index outside the list, such as 0 after a scan that found nothing.
        return albums.getOrNull(index)
    }
}
