/*
 * Opens the fun-video activity directly by component name, after first reaching the main screen
 * with a local server running. The test waits until the page's draw-ad manager holds a loaded ad.
 * It then flattens every TextView under the video container into a list and compares it with the
 * expected mix of scene videos and sub slots. Finally it checks that the back text closes the
 * page.
 */
package com.syrovio.xeffect

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ViewIds
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.shortvideo.FunVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

/** The fun-video page (declared, no entry in the app): its content page's videos with draw-ad slots. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FunVideoTest {
    /**
     * Collects text depth-first, in child order, so the list follows the on-screen order. Views
     * that are neither text nor groups give nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theContentPageShowsItsSceneVideosWithSubSlotsAndLoadsDrawAdsForThem() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.toMainScreen()
            val page = AppWalk.start(Intent().setComponent(ComponentName(AppWalk.app, FunVideoActivity::class.java.name))) as FunVideoActivity
            // The test waits on the loaded ad, not a fixed time, because the slots' content
            // depends on the draw ads.
            AppWalk.until { page.drawVideoAdMgr.getLoadedAd() != null }
            AppWalk.shot(page)
            val scene = "of scene ${FunVideoActivity.FUN_VIDEO_CONTENT_PAGE_SCENE_ID}"
            // Positions three and six are the sub slots, one after every two scene videos.
            assertEquals(listOf("Video 1 $scene", "Video 2 $scene", "Sub 1", "Video 4 $scene", "Video 5 $scene", "Sub 2"),
                texts(page.findViewById(R.id.fun_video_fl_video_container)))
            page.findViewById<View>(ViewIds.fun_video_tv_back).performClick()
            // Only finish is checked; the activity is not destroyed here.
            assertTrue(page.isFinishing)
        } finally {
            server.stop()
        }
    }
}
