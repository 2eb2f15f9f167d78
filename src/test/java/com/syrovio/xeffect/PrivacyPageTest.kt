/*
 * Opens the launcher's privacy page and taps confirm with the agreement box unticked. It checks
 * that the page stays open, that nothing is started, that the agreement notice appears as a toast,
 * and that the box is still unticked.
 */
package com.syrovio.xeffect

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import app.ViewIds
import com.prisanex.xeffect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrivacyPageTest {
    @Test
    fun confirmingWithoutTickingTheBoxStaysOnThePage() {
        val privacy = AppWalk.launcher()
        privacy.findViewById<View>(ViewIds.privicy_tv_confirm).performClick()
        // Idling runs anything the click posted, so a delayed finish or start would show up in the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(privacy.isFinishing)
        // nextStartedActivity is null only if no activity was started since the app's intents were
        // last read.
        assertNull(shadowOf(AppWalk.app).nextStartedActivity)
        assertEquals(AppWalk.app.getString(R.string.use_agreement_notice), ShadowToast.getTextOfLatestToast())
        assertFalse(privacy.findViewById<AppCompatCheckBox>(ViewIds.privicy_agreement).isChecked)
    }
}
