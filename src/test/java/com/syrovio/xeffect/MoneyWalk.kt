/*
 * Helpers the money tests share: they reach the tab, find task rows by type tag, read the balance
 * on screen and on the server, and wait for dialogs and videos. Waiting works by polling against
 * wall-clock deadlines while the main looper's clock is moved forward. This way, timers and
 * request answers posted to the main thread run while a test waits.
 */
package com.syrovio.xeffect

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ViewIds
import com.nordelor.libcoolmoney.widget.TaskItemView
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.widgets.NavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The money tab as a user reaches it: its rows, dialogs and videos, and the coin server's side. */
object MoneyWalk {
    /** Lets the app run for [seconds]: its timers, and its requests answering on the main looper. */
    fun wait(seconds: Double) {
        // Each pass moves the looper 100 ms and sleeps 10 ms of real time, so one wall-clock
        // second runs at most about 10 s of looper time.
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Waits, as a user does, until [done] holds (20 s at most). */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // done is checked before the deadline, so a condition already true returns at once; after
        // 20 s the test fails with an AssertionError.
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("the app never got there")
            wait(0.1)
        }
    }

    /** The new-user money box shows (the A/B switch of the limited-time tasks' ads is off). */
    fun withMoneyBox(server: LoopbackServer) {
        // Throws if the server has no entry for config 932; it edits the first element in place,
        // so it must come before the app reads that config.
        server.abConfigs[932]!![0].asJsonObject.addProperty("timelimit_reward_ad", "0")
    }

    /** From the launcher to the money tab, once its tasks are on the page. */
    fun openTab(): SyrovioMainActivity {
        val main = AppWalk.toMainScreen()
        main.findViewById<NavigationView>(ViewIds.tab_layout).findViewById<View>(R.id.menu_item_money).performClick()
        until { rows(main).isNotEmpty() }
        return main
    }

    fun rows(main: SyrovioMainActivity): List<TaskItemView> =
        main.findViewById<android.view.ViewGroup>(R.id.money_tasks_list_root).let { list -> (0 until list.childCount).map { list.getChildAt(it) as TaskItemView } }

    fun row(main: SyrovioMainActivity, type: Int): TaskItemView = rows(main).single { it.tag == type }

    fun balance(main: SyrovioMainActivity): String = main.findViewById<TextView>(R.id.money_tv_balance).text.toString()

    /** The coins the server keeps for the one user of the test. */
    fun serverCoins(server: LoopbackServer): Double = server.money.users.values.single().points

    /** The dialog on top once it is of [type]. */
    fun <T : Dialog> dialog(type: Class<T>): T {
        until { ShadowDialog.getLatestDialog()?.let { type.isInstance(it) && it.isShowing } == true }
        return type.cast(ShadowDialog.getLatestDialog())!!
    }

    fun latestIs(type: Class<out Dialog>): Boolean = ShadowDialog.getLatestDialog()?.let { type.isInstance(it) && it.isShowing } == true

    /** Plays the reward video just started: to its end ([full]) or closed at once, then closed. */
    fun watchVideo(full: Boolean) {
        // Only a dialog whose class is exactly Dialog counts, so the app's own dialog subclasses
        // on top are not taken for the video.
        until { ShadowDialog.getLatestDialog()?.let { it.javaClass == Dialog::class.java && it.isShowing } == true }
        val video = ShadowDialog.getLatestDialog()
        // Six seconds let the video play to its end before it is closed; the second after the
        // close lets the award, or its absence, show.
        if (full) wait(6.0)
        video.dismiss()
        wait(1.0)
    }

    /** Writes a PNG of a dialog to target/screens/ to look at. */
    fun shot(dialog: Dialog, name: String) {
        val root = dialog.window!!.decorView
        // A dialog not laid out yet has width 0 and is skipped, since a bitmap needs a positive
        // size.
        if (root.width <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        // Files are numbered by how many the folder already holds: with three there, this writes
        // 04-SignInDialog.png.
        FileOutputStream(File(dir, "%02d-%s.png".format(dir.list()!!.size + 1, name))).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
