/*
 * Unlocks the filter tile through its offer dialog, then taps the same tile a second time. Both
 * the unlock and the second tap must start ImageSelectorActivity, and the second tap must not
 * bring the offer back.
 */
package com.syrovio.xeffect

import android.view.View
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.prisanex.xeffect.ui.effect.entranceunlock.EntranceUnlockDlg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TileUnlockTest {
    /** A tile unlocked with a full video opens its album straight away on the next tap, by the server's time. */
    @Test
    fun aTileUnlockedWithAFullVideoOpensStraightOnTheNextTap() {
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            val filter = main.getString(R.string.effect_filter)
            AppWalk.tapTile(main, filter)
            val offer = ShadowDialog.getLatestDialog() as EntranceUnlockDlg
            offer.findViewById<View>(R.id.effect_vip_tv_unlock).performClick()
            // Six seconds lets the unlock's video play through and the offer close before the
            // dialog and the started activity are checked.
            AppWalk.waitFor(6000)
            assertFalse(offer.isShowing)
            assertEquals(ImageSelectorActivity::class.java.name, AppWalk.nextStarted().component!!.className)
            AppWalk.tapTile(main, filter)
            // The dismissed offer can still be the latest dialog Robolectric recorded, so the
            // check accepts either a different dialog or a hidden offer.
            assertTrue(ShadowDialog.getLatestDialog() !is EntranceUnlockDlg || !ShadowDialog.getLatestDialog().isShowing)
            assertEquals(ImageSelectorActivity::class.java.name, AppWalk.nextStarted().component!!.className)
        } finally {
            server.stop()
        }
    }
}
