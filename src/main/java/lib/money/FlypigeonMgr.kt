/*
 * The once-a-day check uses the server clock, so a device whose clock is off still shows the note
 * once per server day.
 */
package lib.money

import android.Manifest
import android.app.Activity
import android.widget.Toast
import com.nordelor.libcoolmoney.utils.CalendarTipsMgr
import com.prisanex.xeffect.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The "come back tomorrow" note after a sign-in, at most once a day (server date, remembered in
 * the coin prefs): with the calendar permissions it puts the sign-in reminders into the calendar
 * (the money library's calendar tips).
 */
class FlypigeonMgr private constructor() {

    fun tryShow(activity: Activity) {
        val manager = CoolMoneyManager.getInstance()
        // The day as eight digits, year then month then day, formatted in the device's time zone;
        // equal strings mean the same day.
        val today = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(manager.getServerTime()))
        val prefs = manager.appContext.getSharedPreferences("cool_money", 0)
        if (prefs.getString("flypigeon_day", null) == today || activity.isFinishing) return
        // Recorded before the toast and the permission request, so a refused permission still
        // counts as today's showing.
        prefs.edit().putString("flypigeon_day", today).apply()
        Toast.makeText(activity, R.string.money_flypigeon_tip, Toast.LENGTH_LONG).show()
        // Only a grant leads to the calendar entries; a denial does nothing more.
        AndPermission.with(activity).runtime().permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            .onGranted(Action { CalendarTipsMgr.setContentIfNeed(manager.appContext) })
            .start()
    }

    companion object {
        @get:JvmName("instance")
        private val instance by lazy { FlypigeonMgr() }

        @JvmStatic
        fun getInstance() = instance
    }
}
