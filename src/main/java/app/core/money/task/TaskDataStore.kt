/*
 * Caches the day's Long task values in memory and mirrors each write to a SharedPreferences file
 * named after userId. A key is the prefix followed by the task id, so "progress_" with task "12"
 * gives "progress_12". userId must be set before load and put, because prefs is reopened from it
 * on every access.
 */
package app.core.money.task

import android.content.Context
import lib.common.core.report.OnTaskStateChangeReporter
import lib.money.CoolMoneyManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What the user has done of each money task today (progress, awards taken, the time of the last
 * one), kept per user and per day of the server clock: load() reads the user's day (a new day
 * starts empty), and the tasks' reports are written back as they come.
 */
class TaskDataStore(private val context: Context) : OnTaskStateChangeReporter {
    var userId = ""
    private val values = HashMap<String, Long>()
    private val prefs get() = context.getSharedPreferences("money_tasks_$userId", 0)

    fun load() {
        val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(CoolMoneyManager.getInstance().getServerTime()))
        // On a day change the file is cleared and restamped, so yesterday's values read as 0 after
        // load.
        if (prefs.getString("day", null) != day) prefs.edit().clear().putString("day", day).apply()
        values.clear()
        // Only Long entries are loaded, which leaves out the "day" string.
        prefs.all.forEach { (key, value) -> if (value is Long) values[key] = value }
    }

    fun get(taskId: String, key: String): Long = values[key + taskId] ?: 0L

    fun put(taskId: String, key: String, value: Long) {
        values[key + taskId] = value
        prefs.edit().putLong(key + taskId, value).apply()
    }

    override fun reportProgress(taskId: String, progress: Int) = put(taskId, "progress_", progress.toLong())

    override fun reportObtainCount(taskId: String, count: Int) = put(taskId, "count_", count.toLong())

    companion object {
        var instance: TaskDataStore? = null
    }
}
