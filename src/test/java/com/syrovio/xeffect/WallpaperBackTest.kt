/*
 * Opens a wallpaper's detail page from the main screen and lets ad time pass. It then presses back
 * and drives both activities through the lifecycle steps the system would take. Finally it expects
 * the info-flow ad dialog to be showing over the main screen.
 */
package com.syrovio.xeffect

import android.os.Looper
import com.syrovio.xeffect.WallpaperWalk.openDetail
import com.syrovio.xeffect.WallpaperWalk.walk
import com.syrovio.xeffect.WallpaperWalk.wallpaperList
import ad.reward.ui.AdDialog as InfoFlowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Back from a wallpaper's detail page, the main screen shows the wallpaper-back ad. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WallpaperBackTest {
    @Test
    fun backFromTheDetailPageShowsTheWallpaperBackAdOnTheMainScreen() = walk { _, main ->
        // the screens before the main one have finished: the system stops them
        AppWalk.screens.filter { it.get().isFinishing }.forEach { it.pause().stop() }
        val mainScreen = AppWalk.screens.last()
        val detail = openDetail(wallpaperList(main), 0)
        val detailScreen = AppWalk.screens.last()
        mainScreen.pause().stop()
        // longer than the ads' interval (config 908) since the last ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        detail.onBackPressed()
        // Android pauses the page being left, resumes the page returned to, and only then stops
        // the old one. The controllers are called in that same order.
        detailScreen.pause()
        mainScreen.restart().resume()
        detailScreen.stop()
        // Gives the main screen time to load and show the ad before the latest dialog is checked.
        AppWalk.waitFor(6000)
        AppWalk.shot(main)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is InfoFlowDialog && dialog.isShowing)
    }
}
