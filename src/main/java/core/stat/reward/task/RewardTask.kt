/*
 * Finishes one step of task 53 in the shared CoolViewModel; when that task isn't loaded, nothing
 * happens.
 */
package core.stat.reward.task

import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.task.AbsTask
import lib.common.core.AppViewModelProvider

/** The "watch a reward video" coin task (type 53): complete() counts one full play as its step. */
class RewardTask {
    fun complete() {
        AppViewModelProvider().get(CoolViewModel::class.java).getTask<AbsTask>(53)?.let { AbsTask.finishStep(it) }
    }
}
