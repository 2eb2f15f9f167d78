/*
 * Runs the aging effect on an album photo and saves the result from its page. It then opens the
 * mine tab on the main screen and taps My creations. The started creations page must list two
 * items: its own make tile and the saved result.
 */
package com.syrovio.xeffect

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.aging.result.AgingResultFragment
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.widgets.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SaveCreationTest {
    /** An older result saved on its page is listed in the mine tab's My creations, after the page's own "make" tile. */
    @Test
    fun aSavedResultIsListedInMyCreations() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val page = AppWalk.pickFirstPhoto(AppWalk.openEffect(main, main.getString(R.string.effect_aging)))
            val result = (page as FragmentActivity).supportFragmentManager.fragments.first { it is AgingResultFragment }.requireView()
            // The half-second wait after the click gives the save time to finish before the mine
            // tab reads creations.
            result.findViewById<View>(R.id.effect_result_save).performClick()
            AppWalk.waitFor(500)
            main.findViewById<NavigationView>(ViewIds.tab_layout).findViewById<View>(R.id.menu_item_mine).performClick()
            AppWalk.waitFor(500)
            // Drains every intent started so far, so the next one read is the page opened by the
            // creations tap.
            while (org.robolectric.Shadows.shadowOf(AppWalk.app).nextStartedActivity != null) continue
            main.findViewById<View>(R.id.mine_tv_creation).performClick()
            val creations = AppWalk.start(AppWalk.nextStarted())
            AppWalk.waitFor(1000)
            AppWalk.shot(creations)
            // Two items means one make tile plus exactly one saved creation; a duplicate save
            // would make it three.
            assertEquals(2, creations.findViewById<RecyclerView>(R.id.creation_rv_content).adapter!!.itemCount)
        } finally {
            server.stop()
        }
    }
}
