/*
 * Checks that the template list shows an interstitial on return from a template only while A/B
 * config 932 has sen_ad switched on. The server is given one template, the list activity is driven
 * through pause and resume by hand, and the looper clock is moved past the gap between ads. The
 * number of dialogs shown is compared with the count taken before the visits.
 */
package com.syrovio.xeffect

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import abtest.AbTestConfig
import abtest.AbTestManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.img2video.Img2VideoDetailActivity
import com.prisanex.xeffect.ui.img2video.Img2VideoMainActivity
import modules.base.ab.client.core.config.AbIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.LoopbackServer
import java.time.Duration

/** The template list's interstitial on coming back from a template (after the start): only while its ads are switched on. */
@RunWith(RobolectricTestRunner::class)
class Img2VideoAdGateTest {

    /**
     * The test writes the switch into the server's A/B config and asks for every test again. It
     * then waits until the stored value matches. The default passed is the opposite of the target,
     * so the wait cannot pass until the fetched value has arrived.
     */
    private fun switchAds(server: LoopbackServer, on: Boolean) {
        server.abConfigs[932] = JsonArray().apply { add(JsonObject().apply { addProperty("sen_ad", if (on) "1" else "0") }) }
        AbTestManager.getInstance(AppWalk.app).requestAbTests(AbIds.ALL)
        AppWalk.until { AbTestConfig.getBoolean(932, "sen_ad", !on) == on }
    }

    @Test
    fun comingBackFromATemplateShowsAnAdOnlyWithTheSwitchOn() {
        val server = LoopbackServer.start(0)
        try {
            // The module holds a single template, so the grid shows the header and one item.
            server.modules["119199"] = JsonParser.parseString("""{"moduleId":119199,"pageid":1,"pages":1,"contents":[{"type":1,"contentInfo":{"name":"T","mapid":7}}]}""").asJsonObject
            AppWalk.toMainScreen()
            val list = Robolectric.buildActivity(Img2VideoMainActivity::class.java,
                Intent().setComponent(ComponentName(AppWalk.app, Img2VideoMainActivity::class.java.name))).setup()
            val grid = list.get().findViewById<RecyclerView>(R.id.img2_main_rv_content)
            // Two children means the header and the one template.
            AppWalk.until { grid.childCount == 2 }
            // the user opens the template and comes back, twice, more than the 20 s between ads apart
            fun visitTemplate() {
                // Child 1 is the template; child 0 is the header.
                grid.getChildAt(1).performClick()
                // The detail page is built from the intent the click launched. It is run through
                // its lifecycle by hand, so the list sees a real leave and return.
                val detail = Robolectric.buildActivity(Img2VideoDetailActivity::class.java, AppWalk.next(Img2VideoDetailActivity::class.java)).setup()
                list.pause()
                detail.pause().stop().destroy()
                // 21 s is more than the 20 s between ads, so the gap itself never blocks the ad.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
                list.resume()
                // 6 s more lets any delayed ad after resume appear before the count is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            }
            // This is the baseline, so dialogs shown before the test don't affect the counts.
            val dialogs = ShadowDialog.getShownDialogs().size
            switchAds(server, false)
            visitTemplate()
            visitTemplate()
            // With the switch off, two visits add no dialog at all.
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

            switchAds(server, true)
            visitTemplate()
            visitTemplate()
            // With the switch on, the two visits add exactly one dialog, and it is still open.
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            server.stop()
        }
    }
}
