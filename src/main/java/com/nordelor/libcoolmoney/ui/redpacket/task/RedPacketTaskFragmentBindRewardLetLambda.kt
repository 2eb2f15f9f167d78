/*
 * Reward-claim callback that reaches the fragment through outer.parent. It quietly drops a null
 * result, a missing or finishing activity, or an award without content. Otherwise it chooses
 * between the no-reward dialog and the reward dialog by the amount string.
 */
package com.nordelor.libcoolmoney.ui.redpacket.task

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketNoRewardDlg
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketRewardDlg

class RedPacketTaskFragmentBindRewardLetLambda(private val outer: BindRewardTaskLetLambda) : Function2<ActivityResult?, Throwable?, Unit?> {

    override fun invoke(result: ActivityResult?, error: Throwable?) {
        if (result == null)
            return
        val activity = outer.parent.fragment.activity
        if (activity == null || activity.isFinishing)
            return
        val firstAward = result.firstAward
        val amount = firstAward?.content ?: return
        // The amount is tested against "0.00"; the reward dialog shows the awarded amount.
        if (amount == "0.00") {
            // 金额0
            RedPacketNoRewardDlg(outer.parent.fragment.activity!!).show()
        } else {
            // watchVideoTask.value must be set at this point, or the !! throws.
            RedPacketRewardDlg(
                    outer.parent.fragment.activity!!,
                    outer.parent.fragment.viewModel.watchVideoTask.value!!,
                    amount
            ).show()
        }
    }
}
