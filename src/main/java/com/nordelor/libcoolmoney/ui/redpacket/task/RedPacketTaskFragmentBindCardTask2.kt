/*
 * Handles the two steps of the card-game red packet task item. Step 1 opens the card game screen.
 * Step 2 claims the reward of the task held by the task_card view. The result then picks a dialog:
 * an amount of "0.00" shows the no-reward dialog, and any other amount shows the reward dialog,
 * which also takes the watch-video task from the view model. Any other step value does nothing.
 */
package com.nordelor.libcoolmoney.ui.redpacket.task

import android.content.Intent

import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.games.card.CardGameRedPacketActivity
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketNoRewardDlg
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketRewardDlg
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView

class RedPacketTaskFragmentBindCardTask2(private val fragment: RedPacketTaskFragment) : Function2<Int, RedPacketTaskItemView?, Unit?> {

    override fun invoke(step: Int, view: RedPacketTaskItemView?) {
        when (step) {
                1 -> {
                    // context!! throws if the fragment is not attached to a host.
                    with (fragment.context!!) {
                        startActivity(Intent(this, CardGameRedPacketActivity::class.java))
                    }
                }
                2 -> {
                    // If the item view holds no task yet, nothing is claimed.
                    val task = fragment.requireView().findViewById<RedPacketTaskItemView>(R.id.task_card).task
                    if (task != null) {
                        // The error argument is not read; a failed request reaches the callback
                        // only as a null result.
                        task.obtainReward(fragment.viewModel.quaveRixRepo) { result: ActivityResult?, error: Throwable? ->
                            if (result == null)
                                return@obtainReward
                            val activity = fragment.activity
                            // A null or finishing activity means there is nowhere to show a
                            // dialog, so the result is dropped.
                            if (activity == null || activity.isFinishing) return@obtainReward
                            val firstAward = result.firstAward
                            // If there is no first award or its content is null, no dialog is
                            // shown.
                            val amount = firstAward?.content ?: return@obtainReward
                            // This is an exact string match, so "0" or "0.0" would take the reward
                            // branch.
                            if (amount == "0.00") {
                                // 金额0
                                RedPacketNoRewardDlg(activity).show()
                            } else {
                                // watchVideoTask.value must already be set, or the !! throws
                                // inside the callback.
                                RedPacketRewardDlg(activity, fragment.viewModel.watchVideoTask.value!!, amount).show()
                            }
                        }
                    }
                }
            }
    }
}
