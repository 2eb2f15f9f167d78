/*
 * Keeps the last sign-in timestamp and the consecutive-day count in PrefsStore under two keys, and
 * compares times by calendar day.
 */
package app.feature.mine

import android.content.Context
import android.text.TextUtils
import cool.base.prefs.PrefsStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignInStore(val context: Context) {

    val prefs = PrefsStore.get(context)
    val signInTimeKey = "key_sign_in_time"
    val consecutiveDayKey = "key_sign_in_consecutive_day"

    fun getLastSignInTime(): Long {
        return prefs.getLong(signInTimeKey, -1)
    }

    fun isSameDay(time: Long): Boolean {
        val lastTime = getLastSignInTime()
        // Dates are compared as yyyyMMdd strings in the default time zone, and a time earlier than
        // the stored one counts as the same day.
        if (time >= lastTime) {
            val data1 = Date(time)
            val data2 = Date(lastTime)
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            if (!TextUtils.equals(sdf.format(data1), sdf.format(data2))) {
                return false
            }
            return true
        }
        return true
    }
}
