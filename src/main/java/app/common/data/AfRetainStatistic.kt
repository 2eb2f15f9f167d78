/*
 * Singleton that, on first access, registers a receiver for the "action_upload_retain_statistic"
 * broadcast on the application context. scheduleUpload does nothing once the preference flag is
 * true. If g_2.a(now, m.i.d()) holds, it sets a wake-up alarm that fires that broadcast at the
 * next midnight. Otherwise it calls m.i.f() directly, but only on the calendar day right after the
 * time from m.i.d().
 */
package app.common.data

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.syrovio.xeffect.App
import app.ads.DateFormatHolder
import d.g.g.a.m
import d.i.a.h.g_2
import d.i.a.h.h_2
import java.util.Calendar
import java.util.Date

/**
 * Schedules the AF next-day retention upload.
 */
object AfRetainStatistic {

    lateinit var mBroadcastReceiver: BroadcastReceiver

    /**
     * Defaults to false when the key has never been written, so scheduling keeps happening until
     * the flag is stored as true.
     */
    fun isAfTracked(): Boolean {
        val pref = h_2.a(App.getAppContext()).a_4
        val b = pref.getBoolean("key_is_af_retain_statistic_upload", false)
        "isAFTracked=$b"
        return b
    }

    /**
     * 安装当天：定时到次日零点发出上传广播；安装次日：直接上传留存。
     */
    fun scheduleUpload() {
        if (isAfTracked()) {
            // 已经统计 就不需要判断了
            return
        }
        if (g_2.a(System.currentTimeMillis(), m.i.d())) {
            // 安装当天，定时到次日零点
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            // Clears the time to midnight and adds a day, e.g. 15:42 on one day becomes
            // 00:00:00.000 of the next; the lenient Calendar rolls the last day of a year into
            // January 1.
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
            val triggerAtMillis = calendar.timeInMillis
            val intent = Intent("action_upload_retain_statistic")
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a repeat call
            // replaces the pending alarm instead of adding a second one.
            val sender = PendingIntent.getBroadcast(App.getAppContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
            val manager = App.getAppContext()
                .getSystemService(Context.ALARM_SERVICE) as AlarmManager
            manager[AlarmManager.RTC_WAKEUP, triggerAtMillis] = sender
            "定时上传af:${DateFormatHolder.defaultFormat.format(Date(calendar.timeInMillis))}"
        } else {
            // 如果已经是安装后的第二天，作为留存统计直接进行。
            val firstFalseDay = Calendar.getInstance()
            firstFalseDay.timeInMillis = m.i.d()
            val to = Calendar.getInstance()
            to.timeInMillis = System.currentTimeMillis()
            firstFalseDay.add(Calendar.DAY_OF_MONTH, 1)
            // Compares only year and day of year, e.g. m.i.d() at 23:00 and now at 00:10 the next
            // day match, while two days later nothing is uploaded.
            val isSameDay = to[Calendar.YEAR] == firstFalseDay[Calendar.YEAR] && to[Calendar.DAY_OF_YEAR] == firstFalseDay[Calendar.DAY_OF_YEAR]
            if (isSameDay) {
                // 安装的第二天，上传retenTion
                m.i.f()
            }
        }
    }

    init {
        mBroadcastReceiver = AFRetainStatisticReceiver()
        val intent = IntentFilter()
        intent.addAction("action_upload_retain_statistic")
        App.getAppContext().registerReceiver(mBroadcastReceiver, intent)
    }
}
