/*
 * Shows the charge locker over the keyguard: one receiver handles battery changes and minute
 * ticks, ChargeLockerMgr's screen listener redraws the time on screen-on, and onDestroy removes
 * both. Of LockerContentView's callbacks only onUnlock acts, finishing the activity.
 */
package com.prisanex.xeffect.ui.chargelocker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The charge locker: shown over the lock screen when the charger is plugged in, with the time, the
 * date and the battery level; swiping the content away unlocks it.
 */
class ChargeLockerActivity : AppCompatActivity(), LockerContentView.PerformListener {

    private lateinit var content: LockerContentView

    /** The battery level as it changes, and the time each minute. */
    private val updates = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the two filtered actions arrive, so anything that is not a battery change is
            // the minute tick.
            if (intent.action == Intent.ACTION_BATTERY_CHANGED) showCharge(intent) else showTime()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_charge_locker)
        content = findViewById(R.id.locker_content)
        content.setLockerPerformListener(this)
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply { addAction(Intent.ACTION_TIME_TICK) }
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent
        // and the charge shows at once instead of waiting for the next change.
        registerReceiver(updates, filter)?.let { showCharge(it) }
        // Cleared in onDestroy so the manager keeps no lambda tied to a destroyed activity.
        ChargeLockerMgr.getInstance().screenListener = { screenOn -> if (screenOn) showTime() }
    }

    override fun onResume() {
        super.onResume()
        // Ticks come only once a minute, so the time is refreshed whenever the screen returns to
        // front.
        showTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(updates)
        ChargeLockerMgr.getInstance().screenListener = null
    }

    private fun showTime() {
        val now = Calendar.getInstance()
        content.setDisplayTime(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now.time))
        content.setDisplayData(SimpleDateFormat("MMMM d", Locale.getDefault()).format(now.time))
        content.setWeekDay(now.get(Calendar.DAY_OF_WEEK))
    }

    private fun showCharge(battery: Intent) {
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // A missing level extra reads -1 and returns early; the scale check also keeps the
        // division below from dividing by zero.
        if (level < 0 || scale <= 0) return
        // Integer division truncates: level 199 of scale 200 gives 99, shown as charging; only 100
        // or more shows the charged text.
        val percent = level * 100 / scale
        findViewById<TextView>(R.id.locker_tv_charge).text =
            if (percent >= 100) getString(R.string.locker_charged) else getString(R.string.locker_charging, percent)
    }

    override fun onUnlock() = finish()

    override fun onSwipeStart() {}

    override fun onStateChanged(state: Int) {}

    override fun onCancel() {}

    override fun onReset() {}
}
