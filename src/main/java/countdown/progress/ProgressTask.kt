/*
 * A CoinTask whose result mirrors its progress. Each progress change becomes params with progress
 * and maxProgress, which are written to resultLiveData. start does nothing.
 */
package countdown.progress

import android.content.Context
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import lib.suite.money.task.CoinTask
import lib.suite.money.util.ParamsBuilder

class ProgressTask(appContext: Context, activityDetail: ActivityDetail) : CoinTask(appContext, activityDetail) {

    init {
        // observeForever is bound to no lifecycle, so this observer lasts as long as the task. A
        // null progress is sent as the text null.
        progressLiveData.observeForever {
            reportProgress(this, it)
        }
    }

    companion object {
        fun reportProgress(task: ProgressTask, progress: Int?) {
            task.resultLiveData.value = ParamsBuilder.buildParams(
                task.taskKey, mutableMapOf(
                "progress" to "$progress",
                "max_progress" to "${task.maxProgress}"
            ))
        }
    }

    override fun start() {
    }
}
