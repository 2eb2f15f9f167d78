/*
 * Holds the base class that gives each money test its own coin server, and one test class per
 * money-tab job, so each job runs in its own JVM. Each test walks from the launcher to the tab
 * through MoneyWalk and acts on task rows by their task-type tag. It then checks the result on
 * both sides: the balance text on screen and the coins the server keeps. FakeCalendar answers the
 * calendar authority and keeps what the app inserts, so the reminder test can read it back.
 */
package com.syrovio.xeffect

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.shared.money.ui.dialog.CoinRewardDialog
import com.nordelor.libcoolmoney.ad.adview.CoinDoubleFlowAdView
import com.nordelor.libcoolmoney.ad.adview.ReceiveFlowAdView
import com.nordelor.libcoolmoney.ui.signin.SignInDialog
import com.nordelor.libcoolmoney.ui.signin.SignInItemView
import com.nordelor.ui.dialog.common.award.AwardDialog
import com.prisanex.xeffect.R
import com.syrovio.xeffect.MoneyWalk.balance
import com.syrovio.xeffect.MoneyWalk.dialog
import com.syrovio.xeffect.MoneyWalk.openTab
import com.syrovio.xeffect.MoneyWalk.row
import com.syrovio.xeffect.MoneyWalk.rows
import com.syrovio.xeffect.MoneyWalk.serverCoins
import com.syrovio.xeffect.MoneyWalk.shot
import com.syrovio.xeffect.MoneyWalk.until
import com.syrovio.xeffect.MoneyWalk.wait
import com.syrovio.xeffect.MoneyWalk.watchVideo
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import lib.money.ui.signin.dialog.DoubleAwardDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.LoopbackServer

// The money tab's jobs, one test (and one JVM) each, walked from the launcher against the coin server.

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class MoneyTest {
    /**
     * Started as the instance is built; JUnit builds a new instance per test, so every test gets a
     * fresh server, and stop() ends it after the test.
     */
    val server: LoopbackServer = LoopbackServer.start(0)

    @After
    fun stop() = server.stop()
}

class MoneyBalanceTest : MoneyTest() {
    /** The tab shows the user's coins as the server keeps them, and a row for each task of its activity list. */
    @Test
    fun balanceAndTasksComeFromTheCoinServer() {
        val main = openTab()
        // the day's sign-in, made on opening the tab, is the first coins
        until { balance(main) == "100" }
        // The server's own record agrees with the screen: 100 coins, the first sign-in day.
        assertEquals(100.0, serverCoins(server), 0.0)
        (main.findViewById<View>(R.id.money_tasks_list_root).parent.parent as android.widget.ScrollView).fullScroll(View.FOCUS_DOWN)
        wait(0.5)
        AppWalk.shot(main)
        // Rows are tagged with their task type, here in the order the tab lists them.
        assertEquals(listOf(18, 22, 53, 70, 72), rows(main).map { it.tag })
        val watch = row(main, 53)
        assertEquals("看视频赚金币", watch.findViewById<TextView>(R.id.tv_task_name).text)
        assertEquals("+200", watch.findViewById<TextView>(R.id.tv_task_reward).text)
        assertEquals("去完成", watch.findViewById<TextView>(R.id.btn_task_trigger).text)
    }
}

class MoneyTaskButtonsTest : MoneyTest() {
    /** Each row's button does what its task says: a video that pays, the page where it is done, the sign-in. */
    @Test
    fun taskButtonsDoWhatTheirTasksSay() {
        val main = openTab()
        dialog(DoubleAwardDialog::class.java).findViewById<View>(R.id.double_dlg_btn_close).performClick()
        row(main, 53).findViewById<View>(R.id.btn_task_trigger).performClick()
        // A full video pays row 53's 200 coins: the sign-in's 100 plus 200 makes the 300 checked
        // below.
        watchVideo(full = true)
        val award = dialog(AwardDialog::class.java)
        assertEquals("+200 coins", award.findViewById<TextView>(R.id.award_dlg_tv_amount).text)
        until { balance(main) == "300" }
        assertEquals(300.0, serverCoins(server), 0.0)
        award.dismiss()
        // Empties the started-activity queue so the next intent read is the one row 22 starts.
        while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit
        row(main, 22).findViewById<View>(R.id.btn_task_trigger).performClick()
        assertEquals(SyrovioChooseWallpaperActivity::class.java.name, shadowOf(AppWalk.app).nextStartedActivity.component!!.className)
        row(main, 72).findViewById<View>(R.id.btn_task_trigger).performClick()
        dialog(SignInDialog::class.java).dismiss()
        row(main, 18).findViewById<View>(R.id.btn_task_trigger).performClick()
        // Row 22's intent was already taken off the queue, so this reads the next started
        // activity, the page row 18 opens.
        assertEquals(scratch.ScratchActivity::class.java.name, shadowOf(AppWalk.app).nextStartedActivity.component!!.className)
    }
}

class MoneySignInTest : MoneyTest() {
    /** The sign-in dialog shows the run's days and coins; signing in there with a video played through pays the day twice. */
    @Test
    fun signInFromItsDialogPaysTheDayAndAFullVideoDoublesIt() {
        // Set before openTab, so the box is on when the tab comes up.
        MoneyWalk.withMoneyBox(server)
        val main = openTab()
        // the money box holds the sign-in back; closing it brings the sign-in dialog
        dialog(CoinRewardDialog::class.java).findViewById<View>(R.id.coin_reward_dlg_close).performClick()
        val signIn = dialog(SignInDialog::class.java)
        val days = signIn.findViewById<ViewGroup>(R.id.sign_in_dlg_rl_item_group)
        // Seven sign-in days, their coins read from each item in order.
        assertEquals(listOf("100", "150", "200", "250", "300", "400", "1000"),
            (0 until days.childCount).map { (days.getChildAt(it) as SignInItemView).findViewById<TextView>(R.id.tv_coin).text.toString() })
        wait(3.5)
        shot(signIn, "SignInDialog")
        signIn.findViewById<View>(R.id.sign_in_dlg_rl_double_sign_in).performClick()
        watchVideo(full = true)
        assertEquals("+100 coins", dialog(AwardDialog::class.java).findViewById<TextView>(R.id.award_dlg_tv_amount).text)
        // No coins came before, since the box held the sign-in back, so 100 for the day and 100
        // for the full video make 200.
        until { balance(main) == "200" }
        assertEquals(200.0, serverCoins(server), 0.0)
        assertEquals(View.GONE, main.findViewById<View>(R.id.money_float_ball_sign_in).visibility)
    }
}

/** The device calendar, as the calendar provider answers it: calendars, events and their reminders. */
class FakeCalendar : ContentProvider() {
    /**
     * Rows of each table, keyed by the URI's first path segment (calendars, events, reminders);
     * the test reads them directly.
     */
    val rows = HashMap<String, MutableList<ContentValues>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A table is created on its first insert; the values are copied, so later changes by the
        // caller don't reach the stored row.
        val table = rows.getOrPut(uri.pathSegments[0]) { ArrayList() }
        table.add(ContentValues(values))
        // The id is the row's 1-based position: the third insert into events returns id 3.
        return ContentUris.withAppendedId(uri, table.size.toLong())
    }

    /**
     * Ignores projection, selection and order: every row of the table comes back with _id and
     * eventLocation, with _id numbered from 1 the way insert numbered it. An unknown table gives
     * an empty cursor.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf("_id", "eventLocation")).apply {
            rows[uri.pathSegments[0]].orEmpty().forEachIndexed { i, row -> addRow(arrayOf(i + 1, row.getAsString("eventLocation"))) }
        }

    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null
}

class MoneyCalendarTipsTest : MoneyTest() {
    /** After the day's sign-in, with the calendar permissions, the sign-in reminders go into the calendar. */
    @Test
    fun theSignInPutsItsRemindersIntoTheCalendar() {
        // Registers the provider under the calendar authority, so the app's calendar calls reach
        // it.
        val calendar = Robolectric.setupContentProvider(FakeCalendar::class.java, "com.android.calendar")
        shadowOf(AppWalk.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        openTab()
        // Waiting for this dialog means the day's sign-in has happened, which is what the
        // reminders follow.
        dialog(DoubleAwardDialog::class.java)
        // Waits on the reminders table, then checks that the events table holds the same count,
        // 15.
        until { calendar.rows["reminders"]?.size == 15 }
        val events = calendar.rows.getValue("events")
        assertEquals(15, events.size)
        assertTrue(events.all { it.getAsString("eventLocation") == "酷记账" })
        assertEquals("Monday coins are waiting", events[0].getAsString("title"))
        assertEquals("FREQ=WEEKLY;COUNT=4", events[0].getAsString("rrule"))
    }
}

class MoneyStatisticsTest : MoneyTest() {
    /** A tap on the sign-in banner goes out as the money library's statistic (protocol 103, function 2345). */
    @Test
    fun theSignInBannerTapIsCounted() {
        val main = openTab()
        dialog(DoubleAwardDialog::class.java).dismiss()
        main.findViewById<View>(R.id.money_iv_sign_in_banner).performClick()
        // Statistics reach the server asynchronously, so the test waits for the event with that
        // protocol and function.
        until { server.events.any { it.get("protocol")?.asInt == 103 && it.get("function")?.asInt == 2345 } }
        // The event's data is a line joined with "||"; only its first five fields are checked.
        val line = server.events.first { it.get("function")?.asInt == 2345 }.get("data").asString.split("||")
        assertEquals(listOf("2345", "-1", "null", "-1", "sign_banner"), line.take(5))
    }
}

class MoneyDialogAdsTest : MoneyTest() {
    /** The coin-double dialog draws its ad with the coin-double ad view, the award dialog with the receive-coin one. */
    @Test
    fun coinDialogsDrawTheirAdsWithTheMoneyAdViews() {
        openTab()
        val double = dialog(DoubleAwardDialog::class.java)
        // The ad view is added after the dialog shows, so the test waits for the container to have
        // a child.
        until { double.findViewById<ViewGroup>(R.id.double_dlg_ad_container).childCount > 0 }
        shot(double, "DoubleAwardDialog")
        val doubleAd = double.findViewById<ViewGroup>(R.id.double_dlg_ad_container).getChildAt(0)
        assertTrue(doubleAd is CoinDoubleFlowAdView && doubleAd.isShown && doubleAd.height > 0)
        double.findViewById<View>(R.id.double_dlg_btn_double).performClick()
        watchVideo(full = true)
        val award = dialog(AwardDialog::class.java)
        until { award.findViewById<ViewGroup>(R.id.award_dlg_ad_container).childCount > 0 }
        shot(award, "AwardDialog")
        val awardAd = award.findViewById<ViewGroup>(R.id.award_dlg_ad_container).getChildAt(0)
        assertTrue(awardAd is ReceiveFlowAdView && awardAd.isShown && awardAd.height > 0)
        assertEquals("Ad", awardAd.findViewById<TextView>(R.id.quaverix_dialog_ad_tv_title).text)
    }
}

class MoneyFailedClaimTest : MoneyTest() {
    /** A claim the server can't be reached for shows its message and leaves the coins as they were. */
    @Test
    fun aFailedClaimShowsItsMessageAndChangesNoCoins() {
        val main = openTab()
        dialog(DoubleAwardDialog::class.java).dismiss()
        until { balance(main) == "100" }
        // The server stops before the claim, so the claim's request fails; its kept coins can
        // still be read through serverCoins.
        server.stop()
        row(main, 53).findViewById<View>(R.id.btn_task_trigger).performClick()
        watchVideo(full = true)
        // The toast carries the request's error, which names the loopback address.
        until { ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1") == true }
        // One more second lets any late answer land before the balance is compared.
        wait(1.0)
        assertEquals("100", balance(main))
        assertEquals(100.0, serverCoins(server), 0.0)
        assertFalse(MoneyWalk.latestIs(AwardDialog::class.java))
    }
}

class MoneyBoxTest : MoneyTest() {
    /** The new-user money box pays once its video has played through, and then closes. */
    @Test
    fun theMoneyBoxClosesOnceItsVideoPaid() {
        MoneyWalk.withMoneyBox(server)
        val main = openTab()
        val box = dialog(CoinRewardDialog::class.java)
        box.findViewById<View>(R.id.coin_reward_dlg_btn_open).performClick()
        watchVideo(full = true)
        // The box pays 3000 and nothing else has paid, since the box held the sign-in back.
        until { serverCoins(server) == 3000.0 }
        until { !box.isShowing }
        until { balance(main) == "3000" }
    }
}
