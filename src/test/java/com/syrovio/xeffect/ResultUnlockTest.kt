/*
 * Runs the filter effect on an album photo, then picks the third filter on the result page, which
 * is still locked. It expects the save button to be hidden while that filter is chosen. Tapping
 * the unlock offer plays a reward video, which the loopback server and the test's waits let run to
 * its end. Afterwards the filter's bean is unlocked and save is visible again.
 */
package com.syrovio.xeffect

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.effect.filter.ui.FilterResultFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ResultUnlockTest {
    /** A locked filter of the result page, its "watch video to unlock" tapped and the video watched, is unlocked. */
    @Test
    fun aFullRewardVideoUnlocksALockedFilter() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val page = AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_filter)))
            val filterPage = (page as FragmentActivity).supportFragmentManager.fragments.first { it is FilterResultFragment }.requireView()
            val list = filterPage.findViewById<RecyclerView>(R.id.filter_result_bottom_list)
            // The adapter's item at index 2 is taken as the locked filter; the assertion below
            // fails if that item is already unlocked.
            val locked = (list.adapter as BaseQuickAdapter<*, *>).data[2] as DataBean<*>
            assertFalse(locked.unlocked)
            list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            AppWalk.waitFor(500)
            val save = filterPage.findViewById<View>(R.id.effect_result_save)
            // INVISIBLE rather than GONE, so the button keeps its space while hidden.
            assertEquals(View.INVISIBLE, save.visibility)
            filterPage.findViewById<View>(R.id.effect_vip_tv_unlock).performClick()
            // Six seconds are allowed for the reward video to play out before the unlock is
            // checked.
            AppWalk.waitFor(6000)
            // The same bean object is read again, so the unlock changes the adapter's data in
            // place.
            assertTrue(locked.unlocked)
            assertEquals(View.VISIBLE, save.visibility)
            AppWalk.shot(page)
        } finally {
            server.stop()
        }
    }
}
