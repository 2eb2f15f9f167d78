/*
 * Handles the doubled sign-in reward response: a result posts its first award's content as a
 * RewardMessage, and a failure shows a toast with the throwable.
 */
package com.prisanex.xeffect.ui.money

import android.widget.Toast
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.task.AbsTask
import com.syrovio.xeffect.App
import lib.app.main.ui.money.SignInViewModel
import lib.money.core.data.reward.RewardMessage
import lib.money.core.data.task.SignInTask

internal class SignInDoubleRewardCallback(private val viewModel: SignInViewModel, private val task: AbsTask) : Function2<ActivityResult?, Throwable?, Unit> {
    override fun invoke(result: ActivityResult?, throwable: Throwable?) {
        if (result != null) {
            result.firstAward?.apply {
                content?.run {
                    viewModel.rewardData.value = RewardMessage("0", this)
                }
            }
        } else {
            Toast.makeText(App.getAppContext(), "签到翻倍失败：$throwable", Toast.LENGTH_SHORT).show()
        }

        // Runs on both success and failure, so the sign-in task is reposted either way; other
        // AbsTask types are not posted.
        if (task is SignInTask) {
            viewModel.taskData.value = task
        }
    }
}
