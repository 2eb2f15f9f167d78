/*
 * Decides at init whether to request A/B tests now, and schedules a wake-up broadcast for the next
 * request. If the id list has changed, an immediate request is made; the list is compared as the
 * concatenation of AbIds.ALL stored in PrefsStore. Otherwise the stored last request time sets the
 * alarm 8 hours later.
 */
package abtest

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.ads.AppContextHolder
import app.ads.core.AdInitTask
import modules.base.ab.client.core.config.AbIds
import cool.base.prefs.PrefsStore
object AbTestTask: AdInitTask() {
    override fun onExecute(context: Context, processName: String?) {

        var retryPolicy = RetryPolicy.getInstance(AppContextHolder.appContext)!!

        val timeMills = System.currentTimeMillis()
        var lastRequestTime = PrefsStore.getInstance(AppContextHolder.appContext).prefs.getLong("last_time_request_abtest_info_time", -1)
        var ids = PrefsStore.getInstance(AppContextHolder.appContext).prefs.getString("KEY_LAST_ABTEST_SERVER_ID_STRING", "")

        var stringBuilder = StringBuilder()

        for (id: Int in AbIds.ALL) {
            stringBuilder.append(id.toString())
        }

        if (!TextUtils.equals(ids, stringBuilder.toString())) {
            PrefsStore.getInstance(AppContextHolder.appContext).putString("KEY_LAST_ABTEST_SERVER_ID_STRING", stringBuilder.toString(), false)
            // Resetting to 0 triggers the request below and puts the next alarm 8 hours after the
            // current time.
            lastRequestTime = 0
        }

        if (lastRequestTime == 0L) {
            AbTestManager.getInstance(retryPolicy.context).requestAbTests(AbIds.ALL)
        }

        var nextTime = 0L

        // next request 8 hours later
        if (lastRequestTime == 0L) {
            nextTime = System.currentTimeMillis() + 28800000L
        } else {
            // With the -1 default for a time never stored, this gives 28799999, long past, so the
            // clamp below makes the alarm fire now.
            nextTime = lastRequestTime + 28800000L

            if (nextTime <= timeMills) {
                nextTime = timeMills
            }
        }

        val intent = Intent("schedule_action_abtest")
        val pendingIntent = PendingIntent.getBroadcast(retryPolicy.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        retryPolicy.alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent)

    }
}
