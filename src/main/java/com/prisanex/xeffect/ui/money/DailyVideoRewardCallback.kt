/*
 * Turns an activity response into a reward event: for a non-null result on a task with a coin
 * value, the first award is resolved through AbsTask.findAward and, when it has content, a
 * RewardResult is posted to rewardData.
 */
package com.prisanex.xeffect.ui.money

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.task.AbsTask
import app.feature.money.MoneyViewModel
import lib.money.core.data.task.result.RewardResult

internal class DailyVideoRewardCallback(private val viewModel: MoneyViewModel, private val task: AbsTask) : Function2<ActivityResult?, Throwable?, Unit> {

    override fun invoke(result: ActivityResult?, throwable: Throwable?) {
        result?.apply {
            // A task without a coin ends here, so nothing is posted.
            if (task.coin == null) {
                return
            }

            val award: Award? = firstAward?.let { AbsTask.findAward(task, it) }

            award?.apply {
                content?.run {
                    viewModel.rewardData.value = RewardResult(task, this, award)
                }
            }
        }
    }
}
