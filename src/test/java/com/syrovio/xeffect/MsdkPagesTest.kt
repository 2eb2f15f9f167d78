/*
 * Checks the msdk pages under Robolectric, with no real device or network. The first test builds
 * an intent with open extras for each of two activity classes, confirms the package manager
 * resolves it, and expects the started page to be finishing already. The second starts a loopback
 * server and shows the success dialog over a bare AppCompatActivity. It idles the main looper so
 * the dialog and its ad are laid out, then polls the server's events for the ad-show report before
 * tapping the close mark. The server is stopped in finally, so a failing assertion still frees its
 * port.
 */
package com.syrovio.xeffect

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.base.msdk.view.SuccessDialog
import com.base.msdk.view.ThirdDay
import com.base.msdk.view.Thuesday
import com.prisanex.xeffect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer
import java.time.Duration

/** The msdk's pages: its activities open from their manifest entries, its success dialog shows an ad. */
@RunWith(RobolectricTestRunner::class)
class MsdkPagesTest {
    @Test
    fun openPagesStartFromTheManifestAndCloseAtOnce() {
        for (page in listOf(ThirdDay::class.java, Thuesday::class.java)) {
            val intent = Intent(AppWalk.app, page).putExtra("OPEN_STRING", "charge").putExtra("OPEN_TYPE", 1)
            // resolveActivity returns null when no manifest entry matches the intent's component,
            // so a page missing from the manifest fails here rather than at start.
            assertNotNull(AppWalk.app.packageManager.resolveActivity(intent, 0))
            assertTrue(AppWalk.start(intent).isFinishing)
        }
    }

    @Test
    fun successDialogShowsItsAdReportsItAndItsCloseMarkClosesThePage() {
        val server = LoopbackServer.start(0)
        try {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // The arguments are set before show because the fragment can only read them once it is
            // created; the "3_7" check below looks for the id 7 given here.
            SuccessDialog().apply { arguments = Bundle().apply { putInt("type", 1); putInt("id", 7) } }
                .show(host.supportFragmentManager, "success")
            // show only posts the fragment transaction; idling the main looper commits it, so the
            // dialog exists before getLatestDialog is read.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            val ad = dialog.findViewById<ViewGroup>(R.id.nad_view)
            assertTrue(ad.getChildAt(0).isShown)
            // the stand-in's ads come from source 69, which the dialog shows 108 dp tall
            assertEquals((108 * host.resources.displayMetrics.density + 0.5f).toInt(), ad.layoutParams.height)
            // The limit is five seconds of wall-clock time, while each pass advances the looper's
            // clock by 50 ms. The loop stops as soon as any event mentions "msdk_ad_show". If no
            // such event arrives in time, the report assertion below still runs and fails.
            val end = System.currentTimeMillis() + 5_000
            while (server.events.none { it.toString().contains("msdk_ad_show") } && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
            assertTrue(server.events.any { it.toString().contains("3_7") })
            dialog.findViewById<View>(R.id.iv_close).performClick()
            // The close mark finishes the hosting activity itself, not just the dialog.
            assertTrue(host.isFinishing)
        } finally {
            server.stop()
        }
    }
}
