/*
 * Handles the daily sign-in response: on success it posts the first award's content as a
 * RewardMessage and republishes the task found by taskMapper in tasks; on failure it shows a toast
 * and republishes the original task, except for one API error code.
 */
package com.prisanex.xeffect.ui.money

import android.util.SparseArray
import android.widget.Toast
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.task.AbsTask
import com.syrovio.xeffect.App
import lib.app.main.ui.money.SignInViewModel
import lib.money.core.data.reward.RewardMessage
import lib.money.core.data.task.SignInTask

internal class SignInDailyRewardCallback(private val viewModel: SignInViewModel, private val task: SignInTask, private val tasks: SparseArray<AbsTask>) : Function2<ActivityResult?, Throwable?, Unit> {
    override fun invoke(result: ActivityResult?, throwable: Throwable?) {
        if (result != null) {
            result.firstAward?.apply {
                content?.run {
                    viewModel.rewardData.value = RewardMessage("0", this)
                }
            }

            viewModel.taskMapper.findTask(tasks)?.run {
                viewModel.taskData.value = this
            }
        } else {
            if (throwable is LotteryApiException) {
                // Code 10014 is handled like success for the task list: the mapped task is posted,
                // no toast is shown and the original task is not reposted.
                if (throwable.code == 10014) {
                    viewModel.taskMapper.findTask(tasks)?.run {
                        viewModel.taskData.value = this
                    }
                    return
                }
            }
            Toast.makeText(App.getAppContext(), "签到失败$throwable", Toast.LENGTH_SHORT).show()
            viewModel.taskData.value = task
        }
    }
}
