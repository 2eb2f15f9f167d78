/*
 * Starts the live wallpaper the way the system would and checks that it draws built-in wallpaper
 * 4, the one offered on first run, by comparing one pixel with the decoded resource. It then opens
 * the list's second wallpaper and presses set. No live-wallpaper picker may start: the renderer
 * already running must switch to that wallpaper, and a success toast must show.
 */
package com.syrovio.xeffect

import android.Manifest
import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.view.View
import com.prisanex.xeffect.R
import com.syrovio.xeffect.WallpaperWalk.app
import com.syrovio.xeffect.WallpaperWalk.drawnImage
import com.syrovio.xeffect.WallpaperWalk.items
import com.syrovio.xeffect.WallpaperWalk.openDetail
import com.syrovio.xeffect.WallpaperWalk.renderer
import com.syrovio.xeffect.WallpaperWalk.runLiveWallpaper
import com.syrovio.xeffect.WallpaperWalk.walk
import com.syrovio.xeffect.WallpaperWalk.wallpaperList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The first-run offer's wallpaper is drawn by the live wallpaper, which later wallpapers reach directly. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WallpaperOfferTest {
    @Test
    fun theFirstRunOffersWallpaperIsDrawnAndAnotherOneGoesStraightToTheRunningLiveWallpaper() = walk { _, main ->
        // the start accepted the offer: the live wallpaper draws the wallpaper offered (built-in 4 here)
        val engine = runLiveWallpaper()
        val offered = renderer(engine).wallpaper!!
        assertTrue(offered.resUri.toString().endsWith("wallpaper_builtin_4"))
        val builtIn4 = BitmapFactory.decodeResource(app.resources, R.drawable.wallpaper_builtin_4)
        // One pixel at (10, 10) is compared, and the decoded resource and the engine's bitmap must
        // match exactly.
        assertEquals(builtIn4.getPixel(10, 10), drawnImage(engine).getPixel(10, 10))

        // the screens before the main one are closed
        AppWalk.screens.filter { it.get().isFinishing }.forEach { it.pause().stop() }
        val list = wallpaperList(main)
        val second = items(list)[1]
        val detail = openDetail(list, 1)
        ShadowToast.reset()
        // Empties the queue of activities started for a result, so the scan after the click sees
        // only what the set button starts.
        while (shadowOf(detail).nextStartedActivityForResult != null) continue
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.wallpaper_btn_set).performClick()
        AppWalk.waitFor(500)
        // generateSequence ends at the first null, so this reads every activity started for a
        // result since the drain and asserts that none of them is the picker.
        assertNull(generateSequence { shadowOf(detail).nextStartedActivityForResult }
            .firstOrNull { it.intent.action == WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER })
        assertEquals(second.resUri, renderer(engine).wallpaper!!.resUri)
        assertEquals(detail.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast())
        // Ends the engine that runLiveWallpaper created for this test.
        engine.onDestroy()
    }
}
