/*
 * Inserts calendar events with an alert through the platform calendar provider. addEvent first
 * resolves a calendar id, creating a local calendar when the device has none, then inserts the
 * event row and a reminder row that points at it. A step whose insert or lookup yields nothing
 * ends the call with false.
 */
package com.nordelor.libcoolmoney.calendar

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/** Writes reminders into the device calendar (needs the calendar permissions). */
object ReminderHelper {

    /**
     * Adds an event at [start] lasting [duration] ms, repeating by [rule] (an RRULE) when given, with
     * an alert when it starts; false when no calendar takes it.
     */
    fun addEvent(context: Context, title: String, description: String, location: String, start: Long, duration: Long, rule: String? = null): Boolean {
        // No calendar, found or made, means nothing is written.
        val calendarId = calendarId(context) ?: return false
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.EVENT_LOCATION, location)
            put(CalendarContract.Events.DTSTART, start)
            // The provider requires a time zone on every event; the device's current one is used.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
            // The provider takes DTEND for a single event but DURATION for a repeating one, so
            // only one of them is set.
            if (rule == null) {
                put(CalendarContract.Events.DTEND, start + duration)
            } else {
                // Milliseconds become whole seconds, dropping the remainder: 90,500 ms gives
                // "P90S".
                put(CalendarContract.Events.DURATION, "P${duration / 1000}S")
                put(CalendarContract.Events.RRULE, rule)
            }
        }
        // A null URI means the provider refused the row.
        val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false
        val reminder = ContentValues().apply {
            // The inserted event's URI ends with its row id, which links the reminder to it.
            put(CalendarContract.Reminders.EVENT_ID, uri.lastPathSegment!!.toLong())
            // Zero minutes before the start, so the alert fires when the event begins.
            put(CalendarContract.Reminders.MINUTES, 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        return context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
    }

    /** The first calendar of the device, or a local one made for the reminders when it has none. */
    private fun calendarId(context: Context): Long? {
        // Only the id column is read; the provider's default order decides which calendar counts
        // as first, and use closes the cursor.
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, "reminders")
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "reminders")
            put(CalendarContract.Calendars.ACCOUNT_NAME, "reminders")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "reminders")
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Creating a calendar is allowed only as a sync adapter, so the URI carries that flag with
        // the local account's name and type.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "reminders")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // A failed insert or a non-numeric last segment gives null, which addEvent turns into
        // false.
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull()
    }
}
