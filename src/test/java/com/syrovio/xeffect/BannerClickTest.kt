/*
 * Checks that tapping a page of the main screen's banner opens the same effect as its tile does.
 * The test reads the banner's pages from its adapter and jumps to the middle page titled "aging".
 * It clears the queued starts, taps that page and then the unlock button of the dialog that opens.
 * It then searches the starts that follow for the album and expects effect type 0 in its extras.
 */
package com.syrovio.xeffect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.feature.result.BannerItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BannerClickTest {
    /** The effects tab's banner, moved to its "older" page and tapped, opens that effect's album (through its unlock offer), as its tile does. */
    @Test
    fun aBannerPageOpensItsEffect() {
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            val pager = main.findViewById<ViewPager2>(R.id.main_item_banner)
            @Suppress("UNCHECKED_CAST")
            val pages = (pager.adapter as BaseQuickAdapter<BannerItem, *>).data
            // Searching 1 until size - 1 leaves out the first and last pages. first throws, and so
            // fails the test, if no page in between is titled "aging".
            val aging = (1 until pages.size - 1).first { pages[it].title == "aging" }
            // Passing false switches off smooth scrolling, so the page becomes current at once and
            // its view holder can be laid out during the wait.
            pager.setCurrentItem(aging, false)
            AppWalk.waitFor(500)
            AppWalk.shot(main)
            // Clearing the queue means the search below sees only starts caused by the tap.
            while (shadowOf(AppWalk.app).nextStartedActivity != null) continue
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(aging)!!.itemView.performClick()
            AppWalk.waitFor(300)
            // The latest dialog is the unlock offer that the banner tap opened, and its unlock
            // button leads on to the album.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.effect_vip_tv_unlock).performClick()
            AppWalk.waitFor(6000)
            // generateSequence ends at the first null, so other starts are skipped and first
            // throws if the album was never started.
            val album = generateSequence { shadowOf(AppWalk.app).nextStartedActivity }.first { it.component?.className == ImageSelectorActivity::class.java.name }
            // The default of -1 tells a missing extra apart from effect type 0.
            assertEquals(0, album.getIntExtra("key_effect_type", -1))
        } finally {
            server.stop()
        }
    }
}
