/*
 * A broadcast receiver that calls m.i.f() only for the action "action_upload_retain_statistic";
 * every other intent is ignored.
 */
package app.common.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import d.g.g.a.m

/**
 * Fires at midnight after the install day (AfRetainStatistic sets the alarm) and uploads the
 * next-day retention.
 */
class AFRetainStatisticReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("action_upload_retain_statistic" == intent.action) {
            m.i.f()
        }
    }
}
