/*
 * Walks the reward games against the coin server held by MoneyTest. A shared scratch helper draws
 * a finger across a ScratchCardView. The scratch-card, red-packet and carve-up tests each open the
 * money tab first, dismiss its sign-in double dialog and then drive their own page. They read
 * balances and counts straight from the server's single user record. The gold-pig test builds its
 * dialog on a bare activity and checks only the dialog's callbacks and close countdown.
 */
package com.syrovio.xeffect

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.lib.money.ui.page.dialog.ScratchDialog
import com.nordelor.ui.dialog.common.award.AwardDialog
import com.prisanex.xeffect.R
import com.syrovio.xeffect.MoneyWalk.dialog
import com.syrovio.xeffect.MoneyWalk.latestIs
import com.syrovio.xeffect.MoneyWalk.openTab
import com.syrovio.xeffect.MoneyWalk.row
import com.syrovio.xeffect.MoneyWalk.serverCoins
import com.syrovio.xeffect.MoneyWalk.shot
import com.syrovio.xeffect.MoneyWalk.until
import com.syrovio.xeffect.MoneyWalk.wait
import com.syrovio.xeffect.MoneyWalk.watchVideo
import lib.money.ui.signin.dialog.DoubleAwardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import scratch.ScratchActivity
import app.lib.money.ad.banner.AdPosition
import com.nordelor.libcoolmoney.ui.games.goldpig.GoldPigDoubleDialog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.content.Intent
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import com.nordelor.libcoolmoney.ui.carveupcash.CarveUpCashActivity
import com.nordelor.libcoolmoney.ui.carveupcash.dialog.CarveUpCoinResultDialog
import cool.base.prefs.PrefsStore
import lib.cool.money.ui.carve.CarveUpHelper
import org.junit.Assert.assertTrue
import java.util.Calendar
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AppCompatActivity
import com.nordelor.libcoolmoney.ui.games.card.CardGameRedPacketActivity
import com.nordelor.libcoolmoney.ui.games.scratch.red_packet.RedPacketScratchActivity
import com.nordelor.libcoolmoney.ui.look.LookActivity
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketRewardDlg
import com.nordelor.libcoolmoney.ui.games.common.ReceiveRedPacketDialog
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView
import org.robolectric.Robolectric
import quaverix.redpacket.task.RedPacketTaskFragment
import scratch.ScratchCardView

// The reward games, walked as a user plays them against the coin server.

/** A finger drawn over [rows] rows of the card, left to right. */
fun scratch(card: View, rows: Int) {
    // All events share one timestamp, so the swipe carries no real duration.
    val time = SystemClock.uptimeMillis()
    for (row in 0 until rows) {
        // The card is split into six bands and each pass runs through a band's middle. On a 600 px
        // card, row 0 is at y = 50 and row 1 at y = 150, so six rows cover the whole card. Every
        // call starts again from the top row.
        val y = (row + 0.5f) * card.height / 6
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, y, 0))
        // Moves step 20 px from x = 0 up to the width inclusive, ending at the right edge.
        for (x in 0..card.width step 20) card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x.toFloat(), y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, card.width.toFloat(), y, 0))
    }
}

/**
 * Scratch cards have a daily count of five. Each draw is credited by the server before any
 * scratching, and the double adds the prize once more only when its video is watched to the end.
 */
class ScratchCardTest : MoneyTest() {
    /**
     * The money tab's scratch cards: a card drawn by the server, scratched open to its coins, which a
     * video watched through doubles; a video closed early doubles nothing; with the server's cards
     * of the day gone, the page says so.
     */
    @Test
    fun aScratchedCardPaysItsCoinsAndAFullVideoDoublesThem() {
        val main = openTab()
        // Opening the tab shows the sign-in double dialog, which must be closed before the task
        // list can be clicked.
        dialog(DoubleAwardDialog::class.java).findViewById<View>(R.id.double_dlg_btn_close).performClick()
        // Row 18 of the money tab is taken here as the scratch-card task.
        row(main, 18).findViewById<View>(R.id.btn_task_trigger).performClick()
        // The click only records the intent; the shadow's next started intent is started by hand.
        val page = AppWalk.start(shadowOf(AppWalk.app).nextStartedActivity) as ScratchActivity
        val chances = page.findViewById<TextView>(R.id.scratch_tv_chances)
        // The page is ready once the server's count has arrived (five cards today) and the play
        // button is enabled.
        until { chances.text == "今天还剩5张卡" && page.findViewById<View>(R.id.scratch_btn_play).isEnabled }
        val card = page.findViewById<ScratchCardView>(R.id.scratch_card)
        page.findViewById<View>(R.id.scratch_btn_play).performClick()
        until { card.scratchable }
        // single() requires exactly one user on the server. lastScratch is the prize that server
        // drew for this card.
        val prize = server.money.users.values.single().lastScratch
        assertEquals("+${prize}金币", page.findViewById<TextView>(R.id.scratch_tv_prize).text)
        // The balance already includes the prize before the card is scratched, so the draw itself
        // pays.
        assertEquals(100.0 + prize, serverCoins(server), 0.0)
        scratch(card, 2)
        // Two of the six rows are not enough to count the card as revealed.
        assertFalse(card.revealed)
        AppWalk.shot(page)
        // This pass covers rows 0–3, which is enough to reveal the card and bring up the double
        // dialog.
        scratch(card, 4)
        val result = dialog(DoubleAwardDialog::class.java)
        wait(0.5)
        AppWalk.shot(page)
        shot(result, "ScratchResult")
        result.findViewById<View>(R.id.double_dlg_btn_double).performClick()
        watchVideo(full = true)
        val doubled = dialog(AwardDialog::class.java)
        assertEquals("+$prize coins", doubled.findViewById<TextView>(R.id.award_dlg_tv_amount).text)
        // The full video pays the same prize again, so the balance is 100 + 2 × prize. For a
        // 50-coin card that is 200.
        assertEquals(100.0 + 2 * prize, serverCoins(server), 0.0)
        // The day's count drops from 5 to 4 after the first card.
        assertEquals("今天还剩4张卡", chances.text)
        doubled.dismiss()

        // a second card, whose double video is closed before its end
        page.findViewById<View>(R.id.scratch_btn_play).performClick()
        until { card.scratchable }
        val second = server.money.users.values.single().lastScratch
        // All six rows are scratched, so this card reveals in one pass.
        scratch(card, 6)
        dialog(DoubleAwardDialog::class.java).findViewById<View>(R.id.double_dlg_btn_double).performClick()
        watchVideo(full = false)
        wait(2.0)
        // Closing the video early shows no award dialog and adds nothing more.
        assertFalse(latestIs(AwardDialog::class.java))
        // The second card is counted once: its draw was credited and no double followed.
        assertEquals(100.0 + 2 * prize + second, serverCoins(server), 0.0)

        // meanwhile the day's other cards were taken on another device: the server refuses the next
        server.money.users.values.single().taken[1018]!!.addAll(List(3) { System.currentTimeMillis() })
        page.findViewById<View>(R.id.scratch_btn_play).performClick()
        until { ShadowToast.getTextOfLatestToast() == "今天的次数已用完，明天再来" }
        // After the refusal, the page's count shows zero.
        assertEquals("今天还剩0张卡", chances.text)
        page.findViewById<View>(R.id.scratch_btn_play).performClick()
        // With no cards left, play opens a ScratchDialog instead of drawing.
        dialog(ScratchDialog::class.java)
    }
}

/**
 * Each red-packet game click is followed to the activity it launches. Payouts are checked as cash
 * on the server's single user, which adds up from game to game.
 */
class RedPacketPageTest : MoneyTest() {
    /**
     * single() throws unless the server holds exactly one user.
     */
    private fun serverCash() = server.money.users.values.single().cash

    private fun button(page: AppCompatActivity, item: Int) =
        page.findViewById<RedPacketTaskItemView>(item).findViewById<TextView>(R.id.btn_task_trigger)

    /**
     * The next started intent is null if the last click launched nothing, so the caller must click
     * first.
     */
    private fun opened(): android.app.Activity {
        val intent = shadowOf(AppWalk.app).nextStartedActivity
        return AppWalk.start(intent)
    }

    /**
     * The red-packet page (hosted as Android hosts a fragment) lists its four tasks from the coin
     * server; the card button opens the card game, whose turned card pays a red packet; the scratch
     * button opens the red-packet card, whose scratch pays one; the video button opens the look page;
     * the reward video watched through pays its red packet.
     */
    @Test
    fun eachTaskButtonOpensItsGameAndTheGamesPayRedPackets() {
        openTab()
        dialog(DoubleAwardDialog::class.java).dismiss()
        // A plain activity hosts the fragment in android.R.id.content. commitNow attaches it at
        // once, so its views can be searched right away.
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, RedPacketTaskFragment()).commitNow()
        // The item's task is set only once the server's task list has arrived, and the ?. covers
        // the time before the view exists.
        until { page.findViewById<RedPacketTaskItemView>(R.id.task_card)?.task != null }
        wait(0.5)
        AppWalk.shot(page)
        assertEquals("翻牌领红包", page.findViewById<RedPacketTaskItemView>(R.id.task_card).findViewById<TextView>(R.id.tv_task_name).text)
        assertEquals("满30.00元兑换", page.findViewById<TextView>(R.id.tv_redeem).text)
        // This empties the shadow's queue of started intents, so each later opened() reads only
        // the intent from its own click.
        while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit

        button(page, R.id.task_card).performClick()
        val cards = opened() as CardGameRedPacketActivity
        until { cards.findViewById<View>(R.id.card_game_card2).isEnabled }
        cards.findViewById<View>(R.id.card_game_card2).performClick()
        val packet = dialog(RedPacketRewardDlg::class.java)
        wait(0.5)
        AppWalk.shot(cards)
        assertEquals("0.40元", cards.findViewById<TextView>(R.id.card_game_card2).text)
        // The turned card pays 0.40, the first cash on the server.
        assertEquals(0.40, serverCash(), 0.001)
        packet.dismiss()

        button(page, R.id.task_scratch).performClick()
        val scratchPage = opened() as RedPacketScratchActivity
        val card = scratchPage.findViewById<ScratchCardView>(R.id.scratch_card)
        until { card.scratchable }
        assertEquals("0.50元", scratchPage.findViewById<TextView>(R.id.scratch_tv_prize).text)
        scratch(card, 6)
        dialog(RedPacketRewardDlg::class.java)
        // The scratch adds 0.50 to 0.40, giving 0.90.
        assertEquals(0.90, serverCash(), 0.001)
        AppWalk.shot(scratchPage)

        button(page, R.id.task_watch_video).performClick()
        // Only the launched class is checked; the look page is not started.
        assertEquals(LookActivity::class.java.name, shadowOf(AppWalk.app).nextStartedActivity.component!!.className)

        button(page, R.id.task_reward_video).performClick()
        watchVideo(full = true)
        // The payout lands asynchronously, so the test waits until the cash passes 1.0 before
        // reading it.
        until { serverCash() > 1.0 }
        // The reward video adds 0.30: 0.90 + 0.30 = 1.20.
        assertEquals(1.20, serverCash(), 0.001)
        assertEquals("0.30", dialog(RedPacketRewardDlg::class.java).findViewById<TextView>(R.id.red_packet_dlg_tv_amount).text)
        // under it, the step's share of the red packet and the videos left
        val share = ShadowDialog.getShownDialogs().filterIsInstance<ReceiveRedPacketDialog>().single()
        assertEquals("获得0.100元红包", share.findViewById<TextView>(R.id.receive_coin_dlg_tv_reward).text)
        assertEquals("再看3次激励视频，领取更多红包", share.findViewById<TextView>(R.id.receive_coin_dlg_tv_tips).text)
    }
}

/**
 * Walks carve-up cash across two days. The server clock is set to run from today's noon, and the
 * page's saved sign-up and award times are rewritten in PrefsStore. open() starts a fresh page
 * each time, so it reads the changed times.
 */
class CarveUpCashTest : MoneyTest() {
    private fun open(): CarveUpCashActivity =
        AppWalk.start(Intent(AppWalk.app, CarveUpCashActivity::class.java)) as CarveUpCashActivity

    /**
     * Carve-up cash: the user joins a round; the day after its draw opens and counts down; the draw
     * pays a share of cash from the coin server, in a dialog whose close counts down before it
     * closes; a draw left until its time is over starts the round again.
     */
    @Test
    fun aJoinedRoundDrawsItsCashTheNextDayAndAnUndrawnRoundEndsWithItsCountdown() {
        // This is today's 12:00 in the default time zone. Seconds and milliseconds keep their
        // current values.
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }.timeInMillis
        val started = System.currentTimeMillis()
        // The server clock starts at that noon and moves at real speed, so the server's time of
        // day stays near noon whenever the test runs.
        server.money.clock = { noon + System.currentTimeMillis() - started }
        openTab()
        dialog(DoubleAwardDialog::class.java).dismiss()
        var page = open()
        val first = page.findViewById<TextView>(R.id.carve_first_state)
        until { first.text.startsWith("已有") }
        page.findViewById<View>(R.id.carve_first_btn).performClick()
        page.findViewById<View>(R.id.carve_second_btn).performClick()
        // After joining both rounds, the first round's state ends with the draw text and its
        // button is disabled.
        until { first.text.endsWith("开奖") }
        assertFalse(page.findViewById<View>(R.id.carve_first_btn).isEnabled)
        AppWalk.shot(page)

        // the next day (the user joined yesterday): the draw is open and counts down
        val store = PrefsStore[AppWalk.app, "carve_up_cash"]
        // Both sign-up times are moved to yesterday's noon, 24 × 3 600 000 ms earlier, so the next
        // page sees a join from the day before.
        store.putLong("key_carve_sign_up_first_time", noon - 24 * 3600_000L)
        store.putLong("key_carve_sign_up_second_time", noon - 24 * 3600_000L)
        page = open()
        val state = page.findViewById<TextView>(R.id.carve_first_state)
        // The draw's countdown is expected in its 29th minute.
        until { state.text.startsWith("开奖中，还剩29:") }
        val shown = state.text
        wait(1.5)
        // Both texts share the same prefix and fixed-width digits, so comparing the strings
        // matches comparing the times. 29:58 sorts below 29:59.
        assertTrue(state.text.toString() < shown.toString())
        AppWalk.shot(page)
        page.findViewById<View>(R.id.carve_first_btn).performClick()
        val result = dialog(CarveUpCoinResultDialog::class.java)
        val cash = server.money.users.values.single().cash
        assertTrue(cash > 0)
        // The state shows the paid cash with two decimals, for example 1.5 as "1.50元".
        assertEquals(String.format("%.2f元", cash), state.text)
        val close = result.findViewById<CountingDisplayButton>(R.id.dialog_close)
        assertEquals(View.VISIBLE, close.countdownText!!.visibility)
        close.performClick()
        // While its countdown shows, the close button ignores the click and the dialog stays open.
        assertTrue(result.isShowing)
        wait(3.5)
        // After 3.5 s the countdown is hidden, and the next click closes the dialog.
        assertEquals(View.INVISIBLE, close.countdownText!!.visibility)
        close.performClick()
        assertFalse(result.isShowing)

        // the second round's draw was never taken: once its time is over the round starts again
        store.putLong("key_carve_award_start_time", CarveUpHelper.now() - CarveUpHelper.DRAW_MILLIS - 1000)
        page = open()
        val second = page.findViewById<TextView>(R.id.carve_second_state)
        until { second.text.startsWith("已有") }
        assertEquals("报名", page.findViewById<TextView>(R.id.carve_second_btn).text)
        // The first round keeps its drawn state, while the second is offered for sign-up again.
        assertEquals("今天已开奖", page.findViewById<TextView>(R.id.carve_first_state).text)
    }
}

/**
 * Builds the gold-pig double dialog on a bare activity. It records which of its double and triple
 * callbacks fire, and it waits for the ad container to fill. It checks that the close button
 * dismisses the dialog only after the count.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GoldPigDoubleTest {
    /** The gold pig's award offers its double and triple; its ad shows once loaded; it closes after its count. */
    @Test
    fun theDoubleAndTripleButtonsAskForTheirAwardsAndTheDialogClosesAfterItsCount() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val asked = ArrayList<String>()
        val dialog = GoldPigDoubleDialog(activity).apply {
            adManager = AdPosition(activity, 8003, 9134)
            onDoubleClick = { asked.add("double") }
            onTripleClick = { asked.add("triple") }
            // The close callback receives the dialog and dismisses it. The assertion at the end
            // relies on this.
            onCloseClick = { it.dismiss() }
        }
        dialog.show()
        // The ad is counted as shown once its container has a child view.
        until { dialog.adContainer().childCount > 0 }
        dialog.findViewById<View>(R.id.btn_double).performClick()
        dialog.findViewById<View>(R.id.btn_triple).performClick()
        // Each button fires only its own callback, once, in the order clicked.
        assertEquals(listOf("double", "triple"), asked)
        shot(dialog, "GoldPigDoubleDialog")
        // The count must pass before the close button acts, so the test waits 3.5 s first.
        wait(3.5)
        dialog.closeButton().performClick()
        assertFalse(dialog.isShowing)
    }
}
