/*
 * Checks the main screen's exit flow. Back opens an AppExitDialog instead of finishing, and its
 * title shows the young-face recommendation. Its exit button becomes visible only after the main
 * looper's clock is moved 3 s ahead, and clicking it finishes the main screen. A local server runs
 * for the whole walk and is stopped in finally.
 */
package com.syrovio.xeffect

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ViewIds
import app.exit.dialog.AppExitDialog
import com.prisanex.xeffect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExitDialogTest {
    /** Back on the main screen asks first: the dialog recommends an effect, and its exit button closes the app. */
    @Test
    fun backShowsTheExitDialogWhoseExitButtonClosesTheMainScreen() {
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            main.onBackPressed()
            // Back only queues the dialog, so the main looper is idled to run the queued work
            // before the latest dialog is read.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AppExitDialog
            assertTrue(dialog.isShowing)
            // At this point back has only asked; the screen must still be alive.
            assertTrue(!main.isFinishing)
            // the first recommendation is the young-face effect
            assertEquals(main.getString(R.string.exit_recommend_young),
                dialog.findViewById<TextView>(ViewIds.dlg_tv_title).text.toString())
            // the exit button shows after 3 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // idleFor moves the looper's fake clock, so the delayed reveal runs without a real 3 s
            // wait.
            val exit = dialog.findViewById<View>(ViewIds.tv_exit)
            assertEquals(View.VISIBLE, exit.visibility)
            exit.performClick()
            // isFinishing becomes true once the exit click calls finish on the main screen.
            assertTrue(main.isFinishing)
        } finally {
            server.stop()
        }
    }
}
