/*
 * Checks that coming back to the main screen opens the back splash only after a long time in the
 * background. AppWalk brings the app to its main screen and the intents already queued are
 * cleared. The main activity is then stopped and restarted twice, with main-looper time moved
 * forward each time. After two seconds nothing is started. After five minutes the back splash is
 * started and launched, and it gets eleven seconds to put an ad view into its container. The
 * loopback server is stopped in the finally block whatever happens.
 */
package com.syrovio.xeffect

import android.os.Looper
import android.view.ViewGroup
import app.ViewIds
import com.syrovio.xeffect.ui.splash.SyrovioBackSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackSplashTest {
    /** Back after a short absence the main screen shows again; back after minutes away the back splash opens with its ad. */
    @Test
    fun theBackSplashOpensOnlyAfterTimeAway() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.toMainScreen()
            // The queue must be empty here, or the assertNull below would see starts that the
            // restart did not cause.
            while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit // opened on the way to the main screen
            // the screens before the main one have finished: the system stops them
            AppWalk.screens.filter { it.get().isFinishing }.forEach { it.pause().stop() }
            val main = AppWalk.screens.last()
            main.pause().stop()
            // idleFor moves the main looper's clock forward, and that clock is how the time away
            // is measured: two seconds must count as a short absence.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            main.restart().resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(AppWalk.app).nextStartedActivity)

            main.pause().stop()
            // Five minutes of looper time must count as a long absence, so the restart on the next
            // line starts the splash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
            main.restart().resume()
            val next = AppWalk.nextStarted()
            assertEquals(SyrovioBackSplashActivity::class.java.name, next.component!!.className)
            val splash = AppWalk.start(next)
            // Eleven seconds of looper time lets the splash load its ad before the container is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            AppWalk.shot(splash)
            assertTrue(splash.findViewById<ViewGroup>(ViewIds.splash_container).childCount > 0)
        } finally {
            server.stop()
        }
    }
}
