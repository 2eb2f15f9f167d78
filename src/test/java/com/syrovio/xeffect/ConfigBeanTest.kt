/*
 * Checks that ConfigStore keeps the config bean for AB id 1151. The server is given an answer for
 * that id, and the test waits until the stored AB data mentions infos_1151. The bean read back
 * must carry the URL, the open item and the screen time in milliseconds. After the stored AB data
 * is cleared, ConfigStore must still return the same values and AB id 1151.
 */
package com.syrovio.xeffect

import android.os.Looper
import app.config.ConfigStore
import app.config.url.AdConfigBean
import com.google.gson.JsonParser
import cool.base.prefs.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LoopbackServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConfigBeanTest {
    /** The info-flow config bean of the AB answer is kept, and read back when a later answer has none. */
    @Test
    fun anAbConfigBeanIsKeptAndReadBack() {
        val server = LoopbackServer.start(0)
        try {
            // The link points at the test server's own URL, so the comparison below depends on the
            // port the server took.
            server.abConfigs[1151] = JsonParser.parseString("""[{"url_link":"${server.url()}news","open_item":"1","active_screen_time":3}]""").asJsonArray
            AppWalk.toMainScreen()
            val prefs = PrefsStore.get(AppWalk.app)
            val end = System.currentTimeMillis() + 20_000
            // The loop polls for up to 20 seconds of wall-clock time, moving the looper forward
            // 100 ms each round.
            while (prefs.getString("key_abtest_data", "")!!.indexOf("infos_1151") < 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            val bean = ConfigStore.getConfig(1151) as AdConfigBean
            // active_screen_time of 3 in the answer must come back as 3000 milliseconds.
            assertEquals(listOf("${server.url()}news", "1", 3000), listOf(bean.linkUrl, bean.openItem, bean.activeScreenTimeMs))
            // With the stored answer emptied, only a kept copy of the bean can satisfy the next
            // read.
            prefs.put("key_abtest_data", "", false)
            val kept = ConfigStore.getConfig(1151) as AdConfigBean
            assertEquals(listOf(bean.linkUrl, "1", 3000, 1151), listOf(kept.linkUrl, kept.openItem, kept.activeScreenTimeMs, kept.abTestId))
        } finally {
            server.stop()
        }
    }
}
