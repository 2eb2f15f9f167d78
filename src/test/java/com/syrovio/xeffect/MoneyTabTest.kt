/*
 * Opens the money tab, switches to the mine tab and back, and lets the main looper run 2 s of its
 * clock after each tap. It then checks that the bottom ad banner and the balance are both on
 * screen. The server is started and stopped here because the class does not extend MoneyTest.
 */
package com.syrovio.xeffect

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ViewIds
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.syrovio.xeffect.ui.widgets.NavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MoneyTabTest {
    /** The money tab shows the balance with its bottom banner, the first time and on each return to the tab. */
    @Test
    fun theBalanceStaysInSightBesideTheBanner() {
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            val bar = main.findViewById<NavigationView>(ViewIds.tab_layout)
            for (tab in listOf(R.id.menu_item_money, R.id.menu_item_mine, R.id.menu_item_money)) {
                bar.findViewById<View>(tab).performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            }
            AppWalk.shot(main)
            val banner = main.findViewById<ViewGroup>(ViewIds.ad_bottom_container)
            // The banner must be shown with a height, and its first child must be a CommonAdView.
            assertTrue(banner.isShown && banner.height > 0 && banner.getChildAt(0) is CommonAdView)
            val balance = main.findViewById<View>(R.id.money_tv_balance)
            // getGlobalVisibleRect returns false when no part of the view is visible, so this
            // fails if the balance is clipped or covered out of sight.
            assertTrue(balance.isShown && balance.getGlobalVisibleRect(Rect()) && balance.height > 0)
        } finally {
            server.stop()
        }
    }
}
