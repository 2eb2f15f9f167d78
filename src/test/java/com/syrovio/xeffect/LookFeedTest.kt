/*
 * Walks from the money tab to the red-packet task page, hosted alone in a bare AppCompatActivity,
 * then taps its watch-video task and checks the look feed that tap starts. The feed's item count
 * must equal the number of ad sources AdManager holds for the id the test asks for, plus one. So
 * each ad gets one item, and the closing page comes last.
 */
package com.syrovio.xeffect

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.lib.ad.core.AdManager
import com.nordelor.libcoolmoney.ui.look.LookActivity
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView
import com.prisanex.xeffect.R
import com.syrovio.xeffect.MoneyWalk.dialog
import com.syrovio.xeffect.MoneyWalk.openTab
import com.syrovio.xeffect.MoneyWalk.until
import lib.money.ui.signin.dialog.DoubleAwardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import quaverix.redpacket.task.RedPacketTaskFragment

class LookFeedTest : MoneyTest() {
    /** The red-packet page's video task opens the look feed, which shows the draw video ads its loader got, one a screen, then its closing page. */
    @Test
    fun theLookFeedShowsItsDrawVideoAds() {
        openTab()
        dialog(DoubleAwardDialog::class.java).dismiss()
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, RedPacketTaskFragment()).commitNow()
        until { page.findViewById<RedPacketTaskItemView>(R.id.task_watch_video)?.task != null }
        // getNextStartedActivity takes one intent off the queue per call, so this loop drains it
        // and the next intent read is the one the tap starts.
        while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit
        page.findViewById<RedPacketTaskItemView>(R.id.task_watch_video).findViewById<TextView>(R.id.btn_task_trigger).performClick()
        val look = AppWalk.start(shadowOf(AppWalk.app).nextStartedActivity) as LookActivity
        val feed = look.findViewById<RecyclerView>(R.id.look_rv_feed)
        until { feed.adapter!!.itemCount > 1 }
        // Gives the feed 300 ms to lay out its items before the screenshot and the checks on shown
        // views.
        AppWalk.waitFor(300)
        AppWalk.shot(look)
        val ads = AdManager.getInstance().getAdSourceList(8001)
        assertEquals(ads.size + 1, feed.adapter!!.itemCount)
        val first = feed.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.ad_layout)
        assertTrue(first.childCount == 1 && first.getChildAt(0).isShown && ads[0].exposed)
        // Position ads.size is the last one, the closing page: with 3 ads it is position 3 of 4
        // items.
        feed.scrollToPosition(ads.size)
        AppWalk.waitFor(300)
        assertTrue(feed.findViewHolderForAdapterPosition(ads.size)!!.itemView.findViewById<ViewGroup>(R.id.draw_feed_ad_container).isShown)
    }
}
