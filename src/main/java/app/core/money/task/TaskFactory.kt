/*
 * Builds an AbsTask from an ActivityDetail by its extra task id. It then restores the stored
 * progress and obtain count (and, for time-limited tasks, the last obtain time) and sets the store
 * as the reporter.
 */
package app.core.money.task

import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import com.nordelor.libcoolmoney.task.AbsTask
import lib.money.CoolMoneyManager
import lib.money.core.data.task.SignInTask
import lib.money.task.TimeLimitTask
import lib.suite.money.task.CoinTask
import coolsdk.lib.money.task.TaskLevels
import coolsdk.lib.task.core.coin.tasks.CardTask
import coolsdk.lib.task.core.coin.tasks.RewardVideoTask
import coolsdk.lib.task.core.coin.tasks.ScratchTask
import coolsdk.lib.task.core.coin.tasks.WatchVideoTask
import lib.cool.money.ui.carve.task.FirstLotteryTask
import lib.cool.money.ui.carve.task.RefreshTask
import lib.cool.money.ui.carve.task.SecondLotteryTask
import lib.cool.money.ui.carve.task.SignUpTask

/**
 * Makes the task of an activity by its task id (the sign-in days 31-38, the limited-time tasks
 * 67-69, the red-packet page's tasks, the carve-up cash tasks 95-98, the other coin tasks), with what the user did of it today, reporting to the store.
 */
class TaskFactory(private val store: TaskDataStore) {
    fun createTask(detail: ActivityDetail): AbsTask? {
        val context = CoolMoneyManager.getInstance().appContext
        // when takes the first matching branch, so 50 and the fixed ranges win over the TaskLevels
        // ranges; an id that matches no branch becomes a CoinTask.
        val task = when (detail.extra?.taskId) {
            50 -> quaverix.withdraw.ui.RewardAdController(context, detail)
            in 31..38 -> SignInTask(context, detail)
            in 67..69 -> TimeLimitTask(context, detail)
            in TaskLevels.watchVideo -> WatchVideoTask(context, detail)
            in TaskLevels.watchReward -> RewardVideoTask(context, detail)
            in TaskLevels.scratch -> ScratchTask(context, detail)
            in TaskLevels.card -> CardTask(context, detail)
            95 -> RefreshTask(context, detail)
            96 -> SecondLotteryTask(context, detail)
            97 -> SignUpTask(context, detail)
            98 -> FirstLotteryTask(context, detail)
            else -> CoinTask(context, detail)
        }
        // Stored values default to 0, so a task with no record for the day starts with no progress
        // and no obtained awards.
        task.progressData.value = store.get(task.taskIdString, "progress_").toInt()
        task.obtainCountData.value = store.get(task.taskIdString, "count_").toInt()
        // Only a TimeLimitTask gets its last-obtain time back, read under the "time_" prefix.
        if (task is TimeLimitTask) task.lastObtained = store.get(task.taskIdString, "time_")
        task.reporter = store
        // Runs last, after the restored values and the reporter are in place.
        task.updateState()
        return task
    }
}
