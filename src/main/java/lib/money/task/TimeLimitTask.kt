/*
 * Each award records its server time, both in the task and in the task store. updateState then
 * holds the task in the done state until the rest has passed, with a timer that re-runs the check
 * at that moment.
 */
package lib.money.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.money.task.TaskDataStore
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import lib.money.CoolMoneyManager
import lib.suite.money.task.CoinTask

/**
 * A limited-time task (types 67-69): after each award it rests for its activity's minutes (done,
 * state 3), then it can be done again.
 */
class TimeLimitTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity) {
    /**
     * Without extra or rest_minutes the rest is zero, so the task never rests.
     */
    private val restMillis = (activity.extra?.rest_minutes ?: 0) * 60_000L
    private val handler = Handler(Looper.getMainLooper())
    private val wake = Runnable { updateState() }
    var lastObtained = 0L
    val availableAt: Long get() = lastObtained + restMillis

    override fun onObtained(content: String?, shouldUpdate: Boolean) {
        lastObtained = CoolMoneyManager.getInstance().getServerTime()
        TaskDataStore.instance?.put(taskIdString, "time_", lastObtained)
        super.onObtained(content, shouldUpdate)
    }

    override fun updateState() {
        handler.removeCallbacks(wake)
        val wait = availableAt - CoolMoneyManager.getInstance().getServerTime()
        // Example: a 30-minute rest, an award at 10:00 and a check at 10:10 give a wait of 20
        // minutes, so the task is done now and checked again in 20 minutes. Once the day's limit
        // is reached, the base state applies instead.
        if (wait > 0 && obtainCountData.value!! < maxObtainCount) {
            complete()
            handler.postDelayed(wake, wait)
        } else {
            super.updateState()
        }
    }
}
