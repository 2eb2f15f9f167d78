/*
 * Taps the mine item in the main screen's bottom navigation while a loopback server runs. It
 * checks that the main screen switches to tab index 3, that MineFragment2 is the only fragment
 * shown, and that the mine item is left unchecked.
 */
package com.syrovio.xeffect

import android.os.Looper
import android.view.View
import app.ViewIds
import app.feature.mine.MineFragment2
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.widgets.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class TabSwitchTest {
    @Test
    fun choosingTheMineTabShowsItsFragmentAndClearsItsRedDot() {
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            val bar = main.findViewById<NavigationView>(ViewIds.tab_layout)
            bar.findViewById<View>(R.id.menu_item_mine).performClick()
            // Runs the work the click queued on the main looper, so currentTab and the shown
            // fragments reflect the switch when they are asserted.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(3, main.currentTab)
            assertEquals(listOf(MineFragment2::class.java), AppWalk.shownTabs(main))
            assertFalse(bar.isItemChecked(R.id.menu_item_mine))
        } finally {
            server.stop()
        }
    }
}
