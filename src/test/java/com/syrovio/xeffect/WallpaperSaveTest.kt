/*
 * Saves the first wallpaper from its detail page with write permission granted. It then finds the
 * image in MediaStore under a Pictures/XEffect relative path and compares one pixel of it with
 * built-in wallpaper 1.
 */
package com.syrovio.xeffect

import android.Manifest
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import com.prisanex.xeffect.R
import com.syrovio.xeffect.WallpaperWalk.app
import com.syrovio.xeffect.WallpaperWalk.openDetail
import com.syrovio.xeffect.WallpaperWalk.walk
import com.syrovio.xeffect.WallpaperWalk.wallpaperList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Saving a wallpaper from its detail page into the gallery folder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WallpaperSaveTest {
    @Test
    fun saveWritesTheWallpaperIntoTheGalleryFolder() = walk { _, main ->
        val list = wallpaperList(main)
        val detail = openDetail(list, 0)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.title_bar_tv_save).performClick()
        AppWalk.waitFor(2000)
        assertEquals(detail.getString(R.string.result_save_success), ShadowToast.getTextOfLatestToast())
        // LIKE with a trailing % matches any relative path that begins with Pictures/XEffect. The
        // !! fails the test if the query returns no cursor.
        val saved = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?", arrayOf("Pictures/XEffect%"), null)!!
        assertTrue(saved.moveToFirst())
        // Builds the saved image's content URI from the first row's _ID, so its bytes can be
        // opened and decoded.
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0))
        val image = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        val builtIn1 = BitmapFactory.decodeResource(app.resources, R.drawable.wallpaper_builtin_1)
        // the same colour, give or take JPEG's rounding
        val (a, b) = builtIn1.getPixel(10, 10) to image.getPixel(10, 10)
        // For it = 0, 1 and 2 the shift takes the blue, green and red bytes, and alpha is not
        // compared. Each channel may differ by at most 3, so 134 against 131 passes while 134
        // against 130 fails.
        assertTrue((0..2).all { Math.abs((a shr 8 * it and 255) - (b shr 8 * it and 255)) <= 3 })
    }
}
