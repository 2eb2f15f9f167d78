package lib.money

import android.app.Activity
import android.widget.Toast
import com.prisanex.xeffect.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The "come back tomorrow" note after a sign-in: shown at most once a day (server date),
 * remembered in the coin prefs.
 */
class FlypigeonMgr private constructor() {

    fun tryShow(activity: Activity) {
        val manager = CoolMoneyManager.getInstance()
        val today = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(manager.getServerTime()))
        val prefs = manager.appContext.getSharedPreferences("cool_money", 0)
        if (prefs.getString("flypigeon_day", null) == today || activity.isFinishing) return
        prefs.edit().putString("flypigeon_day", today).apply()
        Toast.makeText(activity, R.string.money_flypigeon_tip, Toast.LENGTH_LONG).show()
    }

    companion object {
        @get:JvmName("instance")
        private val instance by lazy { FlypigeonMgr() }

        @JvmStatic
        fun getInstance() = instance
    }
}
