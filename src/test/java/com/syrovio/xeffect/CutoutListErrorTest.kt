/*
 * Checks how the cutout list handles a failed load. Module 117685 is taken out of the server's
 * store before the app opens the cutout page, so the page shows its error layout. The module is
 * then put back and the error layout tapped, which must hide it and fill the list with three
 * backgrounds.
 */
package com.syrovio.xeffect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CutoutListErrorTest {
    /** The store without the cutout module: the list shows its error; a tap on it retries and lists the backgrounds. */
    @Test
    fun theCutoutListShowsItsErrorAndRetriesOnATap() {
        val server = LoopbackServer.start(0)
        try {
            // The !! fails the test if the server has no such module to take away.
            val module = server.modules.remove("117685")!!
            val main = AppWalk.toMainScreen()
            val list = AppWalk.openEffect(main, main.getString(R.string.effect_cutout), CutoutActivity::class.java)
            AppWalk.waitFor(2000)
            AppWalk.shot(list)
            val error = list.findViewById<View>(R.id.cutout_error_layout)
            assertTrue(error.isShown)
            // The module must be back before the tap, or the retry would fail again.
            server.modules["117685"] = module
            error.performClick()
            AppWalk.waitFor(2000)
            assertFalse(error.isShown)
            val adapter = list.findViewById<RecyclerView>(R.id.cutout_rv_content).adapter as BaseQuickAdapter<*, *>
            // After the retry the adapter must hold exactly three entries.
            assertEquals(3, adapter.data.size)
        } finally {
            server.stop()
        }
    }
}
