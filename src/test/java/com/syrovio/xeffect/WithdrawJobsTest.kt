/*
 * Walks the withdraw and red-packet redeem pages against a coin server through MoneyTest and
 * MoneyWalk. The tests set coins, cash and account names on the server's money model, then check
 * the pages, toasts, dialogs and server balances. The top-level helpers open the withdraw page,
 * pick a good by its position, read a good's tip and fill the account dialog. They need the goods
 * list laid out, and bindAccount needs an account dialog to be on its way. WithdrawCheckTest calls
 * checkWithdrawable directly with built Goods objects and prefs.
 */
package com.syrovio.xeffect

import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nordelor.libcoolmoney.ui.redpacket.redeem.RedPacketRedeemActivity
import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity
import com.prisanex.xeffect.R
import com.syrovio.xeffect.MoneyWalk.dialog
import com.syrovio.xeffect.MoneyWalk.openTab
import com.syrovio.xeffect.MoneyWalk.serverCoins
import com.syrovio.xeffect.MoneyWalk.shot
import com.syrovio.xeffect.MoneyWalk.until
import com.syrovio.xeffect.MoneyWalk.wait
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quaverix.redpacket.task.RedPacketTaskFragment
import com.nordelor.libcoolmoney.api.entity.Goods
import quaverix.QuaveRixManager
import quaverix.withdraw.ui.checkWithdrawable
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import cool.base.prefs.PrefsStore
import quaverix.withdraw.ui.AuthFailureDialog
import quaverix.withdraw.ui.WithdrawConfirmDialog
import quaverix.withdraw.ui.adflow.AdFlowDialog

// The withdraw page's jobs, walked from the money tab's withdraw button against the coin server.

/** The money tab's withdraw button: the withdraw page once its goods are listed. */
fun openWithdraw(main: SyrovioMainActivity): WithdrawActivity {
    main.findViewById<View>(R.id.money_tv_withdraw).performClick()
    // the sign-in's calendar request may open its permission screen first
    val intent = generateSequence { AppWalk.nextStarted() }.first { it.component?.className == WithdrawActivity::class.java.name }
    val page = AppWalk.start(intent) as WithdrawActivity
    // Waits for the goods list to load before the page is returned, so pickGood and tip can find
    // its rows.
    until { page.goods.isNotEmpty() }
    wait(0.5)
    return page
}

fun pickGood(page: WithdrawActivity, index: Int) {
    // The !! fails the test if that row has no laid-out holder.
    page.findViewById<RecyclerView>(R.id.withdraw_rv_goods).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
}

fun tip(page: WithdrawActivity, index: Int): TextView =
    page.findViewById<RecyclerView>(R.id.withdraw_rv_goods).findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.withdraw_good_iv_tips)

/** Binds the account in the dialog that the withdraw button opened. */
fun bindAccount(name: String, account: String) {
    // The account field must be shown before the latest dialog is taken; otherwise an earlier
    // dialog would be filled in.
    until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_account)?.isShown == true }
    val accountDialog = ShadowDialog.getLatestDialog()
    wait(0.3)
    accountDialog.findViewById<EditText>(R.id.et_name).setText(name)
    accountDialog.findViewById<EditText>(R.id.et_account).setText(account)
    shot(accountDialog, "WithdrawAccountDialog")
    accountDialog.findViewById<View>(R.id.bt_confirm).performClick()
}

class WithdrawPageTest : MoneyTest() {
    /** A good picked, the account bound and the withdrawal confirmed: the coins go, the withdrawal is listed, a flow ad follows. */
    @Test
    fun aPickedGoodIsWithdrawnToTheBoundAccount() {
        val main = openTab()
        until { serverCoins(server) == 100.0 }
        // The only user had 100 coins once the tab opened; setting 3100 lets the first good go
        // through.
        server.money.users.values.single().points = 3100.0
        val page = openWithdraw(main)
        assertEquals(listOf("0.3 yuan", "1 yuan", "5 yuan", "20 yuan"), (0 until 4).map {
            page.findViewById<RecyclerView>(R.id.withdraw_rv_goods).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.withdraw_good_tv_price).text.toString()
        })
        pickGood(page, 0)
        AppWalk.shot(page)
        page.findViewById<View>(R.id.withdraw_btn_withdraw).performClick()
        bindAccount("张三", "13800000000")
        val confirm = dialog(WithdrawConfirmDialog::class.java)
        shot(confirm, "WithdrawConfirmDialog")
        confirm.findViewById<View>(R.id.bt_ok).performClick()
        // The balance is back to 100, so the 0.3 yuan good took 3100 - 100 = 3000 coins on the
        // server.
        until { serverCoins(server) == 100.0 }
        // One history row, for the single withdrawal.
        until { page.findViewById<ListView>(R.id.withdraw_lv_history).count == 1 }
        assertEquals("Withdrawal requested", ShadowToast.getTextOfLatestToast())
        // The page's balance label follows the server's 100 coins after the withdrawal.
        until { page.findViewById<TextView>(R.id.withdraw_tv_balance).text.startsWith("100 coins") }
        val flow = dialog(AdFlowDialog::class.java)
        shot(flow, "AdFlowDialog")
        // the flow ad's close control closes its dialog
        flow.findViewById<View>(R.id.ad_close_view).performClick()
        assertFalse(flow.isShowing)
        AppWalk.shot(page)
    }
}

class WithdrawRefusalsTest : MoneyTest() {
    /** Too few coins, no account name, an account bound to another name: each says so, and the server keeps the coins. */
    @Test
    fun refusalsSayWhyAndTakeNothing() {
        val main = openTab()
        until { serverCoins(server) == 100.0 }
        val page = openWithdraw(main)
        pickGood(page, 0)
        page.findViewById<View>(R.id.withdraw_btn_withdraw).performClick()
        // With only 100 coins, the withdraw button shows the too-few-coins toast and opens no
        // account dialog.
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_account)?.isShown == true)

        server.money.users.values.single().points = 3100.0
        // The page shows the new 3100 coins only after its user info is loaded again.
        page.viewModel.coolViewModel.loadUserInfo()
        until { page.findViewById<TextView>(R.id.withdraw_tv_balance).text.startsWith("3100 coins") }
        page.findViewById<View>(R.id.withdraw_btn_withdraw).performClick()
        bindAccount("", "13800000000")
        assertEquals("Please enter your real name", ShadowToast.getTextOfLatestToast())
        // The empty name keeps the account dialog open, so the same dialog is filled in again
        // below.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // the account is another person's: the server's name check fails
        server.money.accountNames["13800000000"] = "李四"
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name).setText("张三")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
        dialog(WithdrawConfirmDialog::class.java).findViewById<View>(R.id.bt_ok).performClick()
        val failure = dialog(AuthFailureDialog::class.java)
        shot(failure, "AuthFailureDialog")
        assertEquals("实名认证失败：姓名与支付宝账户不符", failure.findViewById<TextView>(R.id.dlg_content_tv).text)
        // A delta of 0.0 requires the server to hold exactly 3100 coins after the failed name
        // check.
        assertEquals(3100.0, serverCoins(server), 0.0)
        assertTrue(server.money.wallets.values.single().history.isEmpty())
        // binding another account is offered
        failure.findViewById<View>(R.id.dlg_define_btn_tv).performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_account)?.isShown == true }
    }
}

class WithdrawMoneyBoxTest : MoneyTest() {
    /** A good locked by its tasks offers the new-user money box's video: played through, the box pays, is marked done and unlocks the good. */
    @Test
    fun aLockedGoodPlaysTheMoneyBoxVideo() {
        val main = openTab()
        until { serverCoins(server) == 100.0 }
        val page = openWithdraw(main)
        // Good 1's tip shows two tasks still to do before the box's video is played.
        assertEquals("2 tasks", tip(page, 1).text)
        pickGood(page, 1)
        page.findViewById<View>(R.id.withdraw_btn_withdraw).performClick()
        MoneyWalk.watchVideo(full = true)
        // The box pays 3000 coins: 100 becomes 3100 on the server before the page's balance shows
        // it.
        until { serverCoins(server) == 3100.0 }
        until { page.findViewById<TextView>(R.id.withdraw_tv_balance).text.startsWith("3100 coins") }
        // task_is_done in PrefsStore is the mark that the box has been done.
        assertTrue(PrefsStore.getInstance(page).getBoolean("task_is_done", false))
        // the box is the second task done (after the day's sign-in): the good asks for two
        until { tip(page, 1).visibility == View.INVISIBLE }
        AppWalk.shot(page)
    }
}

/**
 * Runs without the coin server. checkWithdrawable gets the coin count and a built Goods, and the
 * per-good state it reads lives in PrefsStore keys suffixed with the good's price.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawCheckTest {
    /**
     * Builds a Goods with the given price and the rules as its extra map, e.g. good("200000",
     * "account_balance" to 30.0).
     */
    private fun good(price: String, vararg rules: Pair<String, Double>) = Goods().apply {
        this.price = price
        extra = mapOf(*rules)
    }

    /** A good's rules, in order: the coins, the account balance in yuan, the login days, the times taken. */
    @Test
    fun aGoodIsWithdrawableOnlyWithinItsRules() {
        val prefs = PrefsStore.getInstance(AppWalk.app)
        val now = QuaveRixManager.getInstance().getServerTime()
        prefs.putLong("key_first_enter_money_time", now)
        // 2999 coins against a price of 3000 is refused, and this is the only case here whose
        // third value is true.
        assertEquals(Triple(false, "金币不足", true), checkWithdrawable(2999.0, good("3000")))
        // The good and its 30 yuan rule stay the same: 200000 coins are refused and 300000 pass,
        // so the balance rule is judged from the coins given.
        assertEquals(Triple(false, "账户余额需满足30元", false), checkWithdrawable(200000.0, good("200000", "account_balance" to 30.0)))
        assertEquals(Triple(true, "可提现", false), checkWithdrawable(300000.0, good("200000", "account_balance" to 30.0)))
        // the day of the first visit counts as the first login day
        assertEquals(Triple(false, "还需再登录2天", false), checkWithdrawable(50000.0, good("50000", "Interval_time" to 3.0)))
        // Moving key_interval_time_50000 two days back gives three login days counting today,
        // which meets Interval_time 3.
        prefs.putLong("key_interval_time_50000", now - 2 * 24 * 3600_000L)
        assertEquals(Triple(true, "可提现", false), checkWithdrawable(50000.0, good("50000", "Interval_time" to 3.0)))
        // once taken, today no longer counts, and a good taken as often as its limit is refused
        prefs.putInt("key_limit_times_50000", 1)
        assertEquals(Triple(false, "还需再登录1天", false), checkWithdrawable(50000.0, good("50000", "Interval_time" to 3.0)))
        assertEquals(Triple(true, "可提现", false), checkWithdrawable(3000.0, good("3000", "limit_times" to 1.0)))
        prefs.putInt("key_limit_times_3000", 1)
        // limit_times 1, with one take already recorded under key_limit_times_3000, is refused
        // with an empty message.
        assertEquals(Triple(false, "", false), checkWithdrawable(3000.0, good("3000", "limit_times" to 1.0)))
    }
}

class RedPacketRedeemTest : MoneyTest() {
    /** The red-packet page's redeem button opens the redeem page; its good redeemed to an Alipay account takes the cash on the server. */
    @Test
    fun theRedPacketsCashIsRedeemedToTheBoundAccount() {
        openTab()
        until { serverCoins(server) == 100.0 }
        server.money.users.values.single().cash = 30.5
        // the red-packet page, hosted as Android hosts a fragment
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, RedPacketTaskFragment()).commitNow()
        until { host.findViewById<TextView>(R.id.tv_redeem)?.text?.isNotEmpty() == true }
        // Drops earlier started activities, so nextStarted returns the redeem page that the button
        // starts.
        while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit
        host.findViewById<View>(R.id.tv_redeem).performClick()
        val page = AppWalk.start(AppWalk.nextStarted()) as RedPacketRedeemActivity
        until { page.findViewById<TextView>(R.id.redeem_tv_good).text == "Redeem 30元 to Alipay" }
        assertEquals("My red-packet cash: 30.50 yuan", page.findViewById<TextView>(R.id.redeem_tv_cash).text)
        AppWalk.shot(page)
        page.findViewById<View>(R.id.redeem_btn_redeem).performClick()
        bindAccount("张三", "13800000000")
        // 30.50 yuan of cash minus the 30 yuan good leaves 0.50 yuan.
        until { page.findViewById<TextView>(R.id.redeem_tv_cash).text == "My red-packet cash: 0.50 yuan" }
        assertEquals("Redeemed to your Alipay account", ShadowToast.getTextOfLatestToast())
        // The wallet holds exactly one history entry, and its amount is the redeemed good's label.
        assertEquals("30元", server.money.wallets.values.single().history.single()["amount"])
        AppWalk.shot(page)
    }
}
