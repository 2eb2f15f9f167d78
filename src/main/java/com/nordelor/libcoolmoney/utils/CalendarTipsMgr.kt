/*
 * Rebuilds the app's calendar reminders in a GlobalScope coroutine on Dispatchers.IO, so the
 * caller gets control back before any work is done. It first walks every calendar event and
 * deletes those whose eventLocation equals the title literal. It then anchors a Calendar at the
 * APK file's last-modified time. From that anchor it inserts events through
 * ReminderHelper.addEvent: a week of weekly-repeating 22:00 events, then one single 12:00 event
 * plus a week of weekly-repeating 12:00 events.
 */
package com.nordelor.libcoolmoney.utils

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageInfo
import android.provider.CalendarContract
import android.text.TextUtils
import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.calendar.ReminderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar

object CalendarTipsMgr {
    /**
     * 删除现有酷记账日程，并按安装时间重新添加提醒
     */
    fun setContentIfNeed(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            context.let {
                val cursor = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)
                if (cursor != null) {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        while (!cursor.isAfterLast) {
                            val title = "酷记账"
                            val eventLocation = cursor.getString(cursor.getColumnIndex("eventLocation"))
                            // The non-empty check always holds for this constant title.
                            if (title == eventLocation && title != "") {
                                //删除事件
                                val id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                                // Calendars._ID names the same _id column the events cursor
                                // returns; the id is appended to the events URI to delete that one
                                // event.
                                val eventsUri =
                                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id.toLong())
                                val eventRows = context.contentResolver.delete(eventsUri, null, null)
                                // A -1 result leaves the let block and ends the scan; the reminder
                                // setup below still runs.
                                if (eventRows == -1) return@let
                            }
                            cursor.moveToNext()
                        }
                        cursor.close()
                    } else {
                        cursor.close()
                    }
                }
            }
            //检查安装时间
            val packageInfo: PackageInfo? = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (throwable: Throwable) {
                null
            }
            // Stays 0 when the package info or publicSourceDir is unavailable, which anchors the
            // reminders at the epoch.
            var tempStamp: Long = 0
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                if (!TextUtils.isEmpty(packageInfo.applicationInfo.publicSourceDir)) {
                    tempStamp = File(packageInfo.applicationInfo.publicSourceDir).lastModified()
                }
            }
            val dayStamp = tempStamp
            val calendar: Calendar = Calendar.getInstance().apply { this.timeInMillis = dayStamp }

            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)

            // One hour in milliseconds (3,600,000), passed to every addEvent call.
            val daySpan = (1000 * 60 * 60).toLong()
            val weekCount = 4

            //每天22点提醒一次
            val weekRemind = context.resources.getStringArray(R.array.quaverix_ledger_reminder_content_hour_22)
            val will22Content = context.getString(R.string.quaverix_reminder_hour22_description)
            calendar.set(Calendar.HOUR_OF_DAY, 22)
            // One event per day for seven consecutive days from the anchor day, each repeating
            // weekly four times, for 28 occurrences. Example: a Monday anchor gives events from
            // Monday to Sunday at 22:00.
            for (i in 0..6) {
                ReminderHelper.addEvent(context, weekRemind[i], will22Content, "酷记账", calendar.timeInMillis, daySpan, "FREQ=WEEKLY;COUNT=$weekCount")
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }

            //12点提醒：首日单次，之后每天按周重复
            val weekRemindAboutForget = context.resources.getStringArray(R.array.quaverix_ledger_reminder_content_hour_12)
            val willForgetContent = context.getString(R.string.quaverix_reminder_hour12_description)
            // The loop left the calendar 7 days ahead, so this returns to the anchor day.
            calendar.add(Calendar.DAY_OF_YEAR, -7)
            calendar.set(Calendar.HOUR_OF_DAY, 12)
            ReminderHelper.addEvent(context, weekRemindAboutForget[0], willForgetContent, "酷记账", calendar.timeInMillis, daySpan)
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            // Days 1 to 7 after the anchor use entries 1 to 7, so this array needs at least 8
            // entries.
            for (i in 0..6) {
                ReminderHelper.addEvent(context, weekRemindAboutForget[i + 1], willForgetContent, "酷记账", calendar.timeInMillis, daySpan, "FREQ=WEEKLY;COUNT=$weekCount")
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
        }
    }
}
