/*
 * Serves one generated photo through a test content provider registered under the media store
 * authority. It checks that the aging tile's album lists the photo above a visible ad, and that
 * tapping the photo starts the result screen with the photo's uri and the album's effect type.
 */
package com.syrovio.xeffect

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.prisanex.xeffect.ui.result.EffectResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AlbumPickTest {
    /** The device's media store, holding one photo. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, selection and sort: every query returns one row, with a value for each
         * requested column chosen by its name and 0 for any other column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                addRow(projection!!.map { column ->
                    when (column) {
                        MediaStore.MediaColumns._ID -> 1
                        MediaStore.MediaColumns.DATA -> photo.path
                        MediaStore.MediaColumns.DISPLAY_NAME -> photo.name
                        MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"
                        MediaStore.MediaColumns.SIZE -> photo.length()
                        // The width and height match the 64x64 bitmap that the test writes.
                        MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT -> 64
                        else -> 0
                    }
                })
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * A getter, so the file is built against the current application's files dir on every
         * read.
         */
        val photo: File get() = File(AppWalk.app.filesDir, "DCIM/photo.jpg")
    }

    /** An effect tile opens the album: its photo list shows beside the ad, and a tapped photo goes on to the effect. */
    @Test
    fun anEffectTilesAlbumShowsThePhotosBesideItsAdAndHandsOnTheTappedOne() {
        val server = LoopbackServer.start(0)
        try {
            photo.parentFile!!.mkdirs()
            photo.outputStream().use {
                // Writes a solid red 64x64 JPEG, whose size the provider reports as
                // photo.length().
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            // Registered before the album opens so that the album's loader queries this provider.
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
            shadowOf(AppWalk.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            val main = AppWalk.toMainScreen()
            val album = AppWalk.openEffect(main, main.getString(R.string.effect_aging))
            val photos = album.findViewById<RecyclerView>(R.id.image_selector_rv_photo)
            // Polls up to 100 times while fewer than two cells (the camera entry and the photo)
            // exist, each time idling 100 ms of looper time and sleeping 20 ms of real time. The
            // loop never fails on its own; the assertions below do.
            repeat(100) {
                if (photos.childCount < 2) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    Thread.sleep(20)
                }
            }
            AppWalk.shot(album)
            val ad = album.findViewById<View>(R.id.image_selector_fl_ad_container)
            // The ad must be laid out, have a height and hold a CommonAdView as its first child.
            assertTrue(ad.isShown && ad.height > 0 && (ad as ViewGroup).getChildAt(0) is CommonAdView)
            // the camera entry, then the photo: both on screen above the ad
            val tile = photos.getChildAt(1)
            // The list must be taller than the ad, so that the ad does not cover the photos.
            assertTrue(photos.height > ad.height && tile.isShown && tile.height > 0)
            val now = SystemClock.uptimeMillis()
            // A down and an up 50 ms later at the same point (10,10) inside the cell read as a
            // tap.
            tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
            val next = AppWalk.nextStarted()
            assertEquals(EffectResultActivity::class.java.name, next.component!!.className)
            assertEquals(Uri.fromFile(photo).toString(), next.getStringExtra("key_img_url"))
            // The defaults -2 and -3 differ, so a missing extra on either side fails the match.
            assertEquals(album.intent.getIntExtra("key_effect_type", -2), next.getIntExtra("key_action_type", -3))
        } finally {
            server.stop()
        }
    }
}
