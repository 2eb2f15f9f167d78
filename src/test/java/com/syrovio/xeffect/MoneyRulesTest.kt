/*
 * Checks the rules under the money tab's jobs, each in its own test class on a fresh coin server.
 * These are the task states and their sort order, the run of sign-in days, an early-closed video,
 * and a sign-in the server refuses. The tests reach past the screen to the task objects held by
 * CoolViewModel and to the server's user record. They edit that record to set up another device's
 * actions or a later day.
 */
package com.syrovio.xeffect

import android.view.View
import app.shared.money.ui.dialog.CoinRewardDialog
import com.nordelor.libcoolmoney.ui.signin.SignInDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.TextView
import app.feature.money.TaskComparator
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.ui.dialog.common.award.AwardDialog
import com.prisanex.xeffect.R
import com.syrovio.xeffect.MoneyWalk.balance
import com.syrovio.xeffect.MoneyWalk.dialog
import com.syrovio.xeffect.MoneyWalk.openTab
import com.syrovio.xeffect.MoneyWalk.row
import com.syrovio.xeffect.MoneyWalk.serverCoins
import com.syrovio.xeffect.MoneyWalk.until
import com.syrovio.xeffect.MoneyWalk.wait
import com.syrovio.xeffect.MoneyWalk.watchVideo
import core.lib.money.data.ApiServices
import lib.common.core.AppViewModelProvider
import lib.money.CoolMoneyManager
import lib.money.ui.signin.dialog.DoubleAwardDialog
import lib.suite.money.task.CoinTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

// The rules the money tab's jobs rest on, one test (and one JVM) each.

class MoneyTaskStatesTest : MoneyTest() {
    /**
     * A task is to do (1) until its step is done, claimable (2) until its award is taken, to do again
     * while awards are left today, then done (3); a refusal that nothing is left makes it done at
     * once; rows sort claimable, to do, done.
     */
    @Test
    fun taskStatesFollowStepsAndAwardsAndSortByState() {
        val main = openTab()
        dialog(DoubleAwardDialog::class.java).dismiss()
        // Task objects come from CoolViewModel as AppViewModelProvider returns it, and claims go
        // through a repo built on ApiServices, bypassing the tab's buttons.
        val tasks = AppViewModelProvider().get(CoolViewModel::class.java)
        val repo = QuaveRixRepo(ApiServices.get())
        val watch = tasks.getTask<CoinTask>(53)!!
        val effect = tasks.getTask<CoinTask>(18)!!
        val unlock = tasks.getTask<CoinTask>(72)!!
        assertEquals(1, watch.status.value)
        // Finishing the step moves row 53 from to do (1) to claimable (2), and its button text
        // changes with it.
        AbsTask.finishStep(watch)
        assertEquals(2, watch.status.value)
        assertEquals("去领取", row(main, 53).findViewById<TextView>(R.id.btn_task_trigger).text)
        // Claimable sorts first; effect and unlock, both to do, keep their input order, since
        // sortedWith is stable.
        assertEquals(listOf(53, 18, 72), listOf(effect, unlock, watch).sortedWith(TaskComparator()).map { it.type })
        for (award in 1..5) {
            var paid = false
            watch.execute(repo) { result, _ -> paid = result != null }
            until { paid }
            // Awards one to four send the task back to to do for its next step; the fifth leaves
            // none for today and makes it done.
            assertEquals(if (award < 5) 1 else 3, watch.status.value)
        }
        // 100 from the sign-in plus five awards of 200 from row 53 make 1100.
        assertEquals(1100.0, serverCoins(server), 0.0)
        assertNull(watch.obtainReward(repo) { _, _ -> })
        assertFalse(row(main, 53).findViewById<View>(R.id.btn_task_trigger).isClickable)
        // Done sorts last: the input watch, effect, unlock comes out as 18, 72, 53.
        assertEquals(listOf(18, 72, 53), listOf(watch, effect, unlock).sortedWith(TaskComparator()).map { it.type })
        // the picture was saved and paid on another device: the server has nothing left for today
        server.money.users.values.single().taken[1070] = mutableListOf(System.currentTimeMillis())
        val save = tasks.getTask<CoinTask>(70)!!
        var refusal: Throwable? = null
        // The refusal comes back as the callback's error, a LotteryApiException with code 10014,
        // and the task turns done with no award.
        save.execute(repo) { _, error -> refusal = error }
        until { refusal != null }
        assertEquals(10014, (refusal as LotteryApiException).code)
        assertEquals(3, save.status.value)
        assertEquals(1100.0, serverCoins(server), 0.0)
    }
}

class MoneySignInDaysTest : MoneyTest() {
    private fun nextDays(days: Int) {
        val now = server.money.clock()
        // now is read once, so the shifted clock stays fixed at that moment plus whole days: two
        // days add 172,800,000 ms, and a later call shifts from there.
        server.money.clock = { now + days * 24 * 3600_000L }
        // the app reads the server's clock and its task list again, as on its next start
        CoolMoneyManager.getInstance().retryInit()
        // retryInit runs asynchronously; the lotteries are loaded again only once the init status
        // reads 2.
        until { CoolMoneyManager.getInstance().initStatus.get() == 2 }
        AppViewModelProvider().get(CoolViewModel::class.java).loadAllLottery()
    }

    private fun signedAmount(): String {
        var amount = ""
        // The amount is read in the same check that finds the dialog showing; dismissing it
        // afterwards means the next call waits for a new dialog.
        until { MoneyWalk.latestIs(DoubleAwardDialog::class.java).also { if (it) amount = dialog(DoubleAwardDialog::class.java).findViewById<TextView>(R.id.double_dlg_tv_amount).text.toString() } }
        dialog(DoubleAwardDialog::class.java).dismiss()
        return amount
    }

    /** Days signed in a row pay the next day's coins; a day missed starts the run again at day one. */
    @Test
    fun signInDaysRunInARowAndAGapStartsAgain() {
        val main = openTab()
        assertEquals("+100 coins", signedAmount())
        // One day later the run goes on: day two pays 150, and 100 + 150 = 250.
        nextDays(1)
        assertEquals("+150 coins", signedAmount())
        until { balance(main) == "250" }
        // Two more days skip a day, so the run starts at day one again: 250 + 100 = 350.
        nextDays(2)
        assertEquals("+100 coins", signedAmount())
        until { balance(main) == "350" }
        assertEquals(350.0, serverCoins(server), 0.0)
    }
}

class MoneyEarlyVideoTest : MoneyTest() {
    /** A double video closed before its end pays nothing more. */
    @Test
    fun aVideoClosedEarlyDoublesNothing() {
        val main = openTab()
        dialog(DoubleAwardDialog::class.java).findViewById<View>(R.id.double_dlg_btn_double).performClick()
        watchVideo(full = false)
        wait(2.0)
        // Only the sign-in's 100 is there.
        assertEquals("100", balance(main))
        assertEquals(100.0, serverCoins(server), 0.0)
        assertFalse(MoneyWalk.latestIs(AwardDialog::class.java))
    }
}

class MoneySignInRefusedTest : MoneyTest() {
    /** A sign-in the server refuses shows the code's message, pays nothing, and the day to sign is read again. */
    @Test
    fun aRefusedSignInShowsItsMessageAndPaysNothing() {
        MoneyWalk.withMoneyBox(server)
        val main = openTab()
        dialog(CoinRewardDialog::class.java).findViewById<View>(R.id.coin_reward_dlg_close).performClick()
        val signIn = dialog(SignInDialog::class.java)
        // meanwhile three days in a row were signed on another device
        server.money.users.values.single().run {
            signDays = 3
            // Yesterday as yyyyMMdd, so on the server the run of three is still open and today is
            // day four.
            lastSignDay = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(System.currentTimeMillis() - 24 * 3600_000L))
        }
        wait(3.5)
        signIn.findViewById<View>(R.id.gisn_in_dlg_rl_sign_in).performClick()
        until { ShadowToast.getTextOfLatestToast()?.startsWith("签到失败") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("not the day to sign"))
        wait(1.0)
        // Nothing is paid: the box held the day back, so the coins stay at zero on both sides.
        assertEquals(0.0, serverCoins(server), 0.0)
        assertEquals("0", balance(main))
        // the sign-in ball offers day four now
        val ball = main.findViewById<View>(R.id.money_float_ball_sign_in)
        // Day four of the run pays 250, the fourth of the days 100, 150, 200, 250.
        until { ball.findViewById<TextView>(R.id.float_ball_tv_reward).text == "+250" }
        assertTrue(ball.isShown)
    }
}
