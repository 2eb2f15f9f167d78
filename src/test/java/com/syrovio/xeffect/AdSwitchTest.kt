/*
 * A Robolectric test that sets sen_ad to 0 in the loopback server's A/B config, walks to the main
 * screen, and then backgrounds and resumes it after a long wait. It checks that no ad dialog was
 * shown and that the banner adapter holds no item of type 2.
 */
package com.syrovio.xeffect

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.prisanex.xeffect.ui.home.banner.BannerAdapter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AdSwitchTest {
    /** With the privacy-ads switch of A/B config 932 off, the main screen shows no interstitial once its interval has passed, and the effects banner has no ad page. */
    @Test
    fun theAdSwitchOffShowsNoAds() {
        val server = LoopbackServer.start(0)
        try {
            // Runs before the walk so the app reads the changed config; the !! fails at once if
            // config 932 is missing.
            server.abConfigs[932]!![0].asJsonObject.addProperty("sen_ad", "0")
            val main = AppWalk.toMainScreen()
            // Drains the queue of started-activity intents so later checks see only new ones.
            while (shadowOf(AppWalk.app).nextStartedActivity != null) Unit
            // Screens that are already finishing are stopped, so only live ones stay running.
            AppWalk.screens.filter { it.get().isFinishing }.forEach { it.pause().stop() }
            val screen = AppWalk.screens.last()
            val looper = shadowOf(Looper.getMainLooper())
            looper.idleFor(Duration.ofSeconds(20))
            // Stopping and restarting the last screen acts as leaving the app and coming back.
            screen.pause().stop()
            looper.idleFor(Duration.ofSeconds(2))
            screen.restart().resume()
            looper.idleFor(Duration.ofSeconds(6))
            assertTrue(ShadowDialog.getShownDialogs().none { it is ad.reward.ui.AdDialog })
            val pager = AppWalk.descendants(main.window.decorView).filterIsInstance<ViewPager2>().single()
            assertTrue((pager.adapter as BannerAdapter).data.none { it.type == 2 })
        } finally {
            server.stop()
        }
    }
}
