/*
 * Picks the first server wallpaper of type 0 and checks that its detail page keeps set hidden and
 * save disabled until the unlock button's video has played. Set then opens the system
 * live-wallpaper picker aimed at LiveWallpaperService. The test plays the system's part: it stops
 * the app's screens, runs the engine and checks that the engine draws the chosen wallpaper. It
 * then returns RESULT_OK to the detail page, which shows the success toast.
 */
package com.syrovio.xeffect

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.LiveWallpaperService
import com.prisanex.xeffect.ui.wallpaper.detail.WallpaperDetailActivity
import com.syrovio.xeffect.WallpaperWalk.app
import com.syrovio.xeffect.WallpaperWalk.drawnImage
import com.syrovio.xeffect.WallpaperWalk.items
import com.syrovio.xeffect.WallpaperWalk.openDetail
import com.syrovio.xeffect.WallpaperWalk.renderer
import com.syrovio.xeffect.WallpaperWalk.runLiveWallpaper
import com.syrovio.xeffect.WallpaperWalk.walk
import com.syrovio.xeffect.WallpaperWalk.wallpaperList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Setting a wallpaper from its detail page through the system picker; the live wallpaper then draws it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WallpaperSetTest {
    @Test
    fun aLockedWallpaperUnlockedByAVideoIsSetThroughThePickerAndDrawnByTheLiveWallpaper() = walk { server, main ->
        val list = wallpaperList(main)
        // Only server wallpapers have a resUri starting with server.url(), and the type-0 one is
        // the one whose page starts locked here.
        val chosen = items(list).first { it.resUri.toString().startsWith(server.url()) && it.wallpaperType == 0 }
        val detail = openDetail(list, items(list).indexOf(chosen))
        val set = detail.findViewById<View>(R.id.wallpaper_btn_set)
        assertEquals(View.INVISIBLE, set.visibility)
        assertFalse(detail.findViewById<View>(R.id.title_bar_tv_save).isEnabled)

        detail.findViewById<View>(R.id.wallpaper_btn_unlock).performClick()
        AppWalk.waitFor(6000)
        AppWalk.shot(detail)
        assertEquals(View.VISIBLE, set.visibility)
        assertTrue(detail.findViewById<View>(R.id.title_bar_tv_save).isEnabled)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Drains earlier activities started for a result, so the read after the click returns the
        // intent the set button starts.
        while (shadowOf(detail).nextStartedActivityForResult != null) continue
        set.performClick()
        AppWalk.waitFor(500)
        val picker = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        // The picker's extra must name this app's own LiveWallpaperService, since that is the live
        // wallpaper the picker is asked to show.
        assertEquals(ComponentName(app, LiveWallpaperService::class.java),
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

        // the picker covers the app; the user sets the wallpaper there
        AppWalk.screens.forEach { it.pause().stop() }
        // Clears the activities started so far, so the detail page read below is the one started
        // after the picker.
        while (shadowOf(app).nextStartedActivity != null) continue
        val engine = runLiveWallpaper()
        assertEquals(chosen.resUri, renderer(engine).wallpaper!!.resUri)
        // The hex literal is a Long, and toInt() wraps it to the signed ARGB Int that getPixel
        // returns.
        assertEquals(0xFF2E86C1.toInt(), drawnImage(engine).getPixel(10, 10))
        // back from the picker on the detail page, where the wallpaper came from
        assertEquals(WallpaperDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Delivers the picker's RESULT_OK to the detail page, as happens when the picker closes.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, null)
        assertEquals(detail.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast())
        engine.onDestroy()
    }
}
