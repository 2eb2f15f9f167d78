/*
 * Handles the alarm statistic broadcast by storing the current time under
 * key_statistic_last_upload_time on a background thread, then reading that key back through
 * preferences obtained from the schedule controller's context.
 */
package com.prisanex.xeffect.sdk.statistic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.prisanex.xeffect.App

import kotlin.concurrent.thread

import lib.app.base.sdk.statistic.StatisticConstants
import com.nordelor.base.utils.PrefsHelper
import lib.storage.shared.ext.PrefsExt

class AlarmStatisticReceiver : BroadcastReceiver() {

    private val tag = "AlarmReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Any other action returns at once and starts no thread.
        if (StatisticConstants.ACTION_ALARM_STATISTIC != action) return
        // The preference write and read run on a new thread rather than on the thread that called
        // onReceive.
        thread {
            val sp = PrefsHelper.getInstance(App.getContext())
            val current = System.currentTimeMillis()
            PrefsExt.putLong(sp.preferences, "key_statistic_last_upload_time", current)
            val controller = ScheduleStatisticsController.instance
            val spHelper = PrefsHelper.getInstance(controller.appContext)
            // Returns -1L only when the key is absent.
            val lastUploadTime = spHelper.preferences.getLong("key_statistic_last_upload_time", -1L)
            System.currentTimeMillis()
        }
    }
}
