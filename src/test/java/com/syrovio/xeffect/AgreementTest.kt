package com.syrovio.xeffect

import android.view.View
import app.ViewIds
import com.syrovio.xeffect.ui.splash.SyrovioSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    /** The box's state is what is remembered: unticking asks again, ticking skips the page next time. */
    @Test
    fun theTickedBoxIsRememberedForTheNextStart() {
        val first = AppWalk.launcher()
        val box = first.findViewById<View>(ViewIds.privicy_cb_agreement_ly)
        box.performClick()
        box.performClick()
        assertNotNull(AppWalk.launcher().findViewById<View>(ViewIds.privicy_tv_confirm))
        box.performClick()
        val again = AppWalk.launcher()
        assertNull(again.findViewById<View>(ViewIds.privicy_tv_confirm))
        assertEquals(SyrovioSplashActivity::class.java.name, AppWalk.nextStarted().component!!.className)
    }
}
