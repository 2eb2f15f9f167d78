/*
 * Posts reward events on the app's event bus after the main screen is reached. It reads the effect
 * prefs to check how each reward type changes the stored use counts, and which page each reward
 * opens.
 */
package com.syrovio.xeffect

import android.os.Looper
import app.common.state.IntHolder
import app.effect.EffectManager
import com.nordelor.base.bus.EventBus
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class UnlockRewardTest {
    /** A reward for an effect adds 4 uses to it and opens that effect's page from the main screen. */
    @Test
    fun aRewardAddsFourUsesAndOpensTheEffect() {
        val server = LoopbackServer.start(0)
        try {
            AppWalk.toMainScreen()
            val prefs = EffectManager.getInstance().spUtils.prefs
            // Reward type 2 raises key_unlock_now_aging from 0 to 4 and starts
            // ImageSelectorActivity with key_effect_type 0.
            EventBus.getDefault().post(IntHolder(2))
            // Runs what the post queued on the main looper before the prefs and the started
            // activities are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4, prefs.getInt("key_unlock_now_aging", 0))
            val opened = shadowOf(AppWalk.app).nextStartedActivity
            assertEquals(ImageSelectorActivity::class.java.name, opened.component!!.className)
            assertEquals(0, opened.getIntExtra("key_effect_type", -1))
            // a second reward adds to the count, and a reward type that only counts opens no page
            EventBus.getDefault().post(IntHolder(2))
            EventBus.getDefault().post(IntHolder(5))
            shadowOf(Looper.getMainLooper()).idle()
            // The first type-2 reward gave 4 and the second adds 4, making 8. Type 5 puts 4 into
            // key_unlock_now_color instead.
            assertEquals(8, prefs.getInt("key_unlock_now_aging", 0))
            assertEquals(4, prefs.getInt("key_unlock_now_color", 0))
            assertEquals(ImageSelectorActivity::class.java.name, shadowOf(AppWalk.app).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }
}
