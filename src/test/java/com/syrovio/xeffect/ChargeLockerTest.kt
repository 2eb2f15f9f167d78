/*
 * Tests the charge locker's screen. Sticky battery broadcasts set the level, and swipe sends a
 * down event, three moves and an up to the locker's content, then waits 300 ms of looper time for
 * the release animation. The first test turns on the remote switch through the server's AB config
 * 908 and waits for it to be stored. After that, plugging in the charger must start the locker
 * with the time and the level shown. The other tests start the locker directly without a server
 * and check the charge text and the swipe thresholds.
 */
package com.syrovio.xeffect

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.chargelocker.ChargeLockerActivity
import cool.base.prefs.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The charge locker: plugging the charger in brings it up over the phone; a swipe unlocks it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChargeLockerTest {
    /**
     * A sticky broadcast stays with the system, so a receiver registered later still gets the last
     * level. A scale of 100 makes the level a percentage.
     */
    private fun battery(level: Int) = AppWalk.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100))

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A finger put down near the left edge, moved to ([toX], [toY]) and lifted; the release animation plays out. */
    private fun swipe(locker: Activity, toX: Float, toY: Float = 600f) {
        // All touches go to locker_content, the view whose travel decides between springing back
        // and unlocking.
        val content = locker.findViewById<View>(R.id.locker_content)
        val t = SystemClock.uptimeMillis()
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 600f, 0))
        // The moves lie at 10%, 50% and 100% of the way. For a swipe to x 650 they land at x 101,
        // 345 and 650.
        for (f in listOf(0.1f, 0.5f, 1f)) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                40f + (toX - 40f) * f, 600f + (toY - 600f) * f, 0))
        }
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0))
        idle(300)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun pluggingInTheChargerShowsTheLockerWithTimeAndBatteryAndASwipeUnlocksIt() {
        val server = LoopbackServer.start(0)
        try {
            // the locker's remote switch, beside the other settings of config 908
            server.abConfigs[908]!![0].asJsonObject.addProperty("switch", "1")
            AppWalk.toMainScreen()
            // The wait is limited to 20 seconds of wall-clock time. If the switch never shows up
            // in the stored AB data, the loop ends and the locker assertions below fail instead.
            val end = System.currentTimeMillis() + 20_000
            while (PrefsStore.get(AppWalk.app).getString("key_abtest_data", "")!!.indexOf("\"switch\"") < 0 &&
                System.currentTimeMillis() < end) idle(100)
            while (shadowOf(AppWalk.app).nextStartedActivity != null) continue
            // The level is set before the charger event, so the locker reads 57 when it opens.
            battery(57)

            AppWalk.app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
            idle(100)
            val locker = AppWalk.start(shadowOf(AppWalk.app).nextStartedActivity)
            assertTrue(locker is ChargeLockerActivity)
            AppWalk.shot(locker)
            // The clock is formatted in the same HH:mm pattern and default locale as expected on
            // the locker.
            assertEquals(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()), text(locker, R.id.locker_tv_time))
            assertEquals("Charging 57%", text(locker, R.id.locker_tv_charge))

            swipe(locker, 650f)
            assertTrue(locker.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun chargeTextFollowsTheBatteryUpToFull() {
        battery(80)
        val locker = AppWalk.start(Intent(AppWalk.app, ChargeLockerActivity::class.java))
        assertEquals("Charging 80%", text(locker, R.id.locker_tv_charge))
        battery(100)
        // Ten milliseconds of looper time lets the new sticky broadcast reach the locker's
        // receiver.
        idle(10)
        assertEquals("Fully charged", text(locker, R.id.locker_tv_charge))
    }

    @Test
    fun aSwipeShorterThanHalfTheScreenSpringsBackAndALongerOneUnlocks() {
        val locker = AppWalk.start(Intent(AppWalk.app, ChargeLockerActivity::class.java))
        // the screen is 720 px wide: the content must travel past 360 px
        swipe(locker, 300f)
        assertFalse(locker.isFinishing)
        swipe(locker, 460f)
        assertTrue(locker.isFinishing)
    }

    @Test
    fun anUpwardSwipePastHalfTheWidthUnlocks() {
        val locker = AppWalk.start(Intent(AppWalk.app, ChargeLockerActivity::class.java))
        // The finger moves straight up from y 600 to y 150, which is 450 px, more than half of the
        // 720 px width.
        swipe(locker, 40f, 150f)
        assertTrue(locker.isFinishing)
    }
}
