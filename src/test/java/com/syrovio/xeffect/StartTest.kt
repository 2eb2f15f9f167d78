/*
 * Walks from the launcher through the splash to the main screen with a loopback server running. It
 * checks that the effect and mine tab fragments both exist, and that only the effect tab is shown.
 */
package com.syrovio.xeffect

import app.effect.syrovio.ui.EffectFragment
import app.feature.mine.MineFragment2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

/** The start: launcher (privacy page) -> splash -> main screen with its tabs; PNGs in target/screens/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Test
    fun launcherWalksIntoTheMainScreenWithItsTabs() {
        val server = LoopbackServer.start(0)
        try {
            val main = AppWalk.toMainScreen()
            val tabs = main.supportFragmentManager.fragments.map { it.javaClass }
            // containsAll allows other fragments to exist alongside the two tabs.
            assertTrue(tabs.containsAll(listOf<Class<*>>(EffectFragment::class.java, MineFragment2::class.java)))
            // shownTabs lists only the visible tabs, so the mine fragment exists but is hidden at
            // start.
            assertEquals(listOf(EffectFragment::class.java), AppWalk.shownTabs(main))
        } finally {
            server.stop()
        }
    }
}
