/*
 * Handles the two steps of the scratch-card red packet task item. Step 1 launches the scratch
 * screen. Step 2 claims the reward of the task held by the task_scratch view. When the result
 * arrives, an award content of exactly "0.00" shows the no-reward dialog. Any other content shows
 * the reward dialog, which takes the view model's watch-video task. A null result, a gone activity
 * or a missing award shows nothing.
 */
package com.nordelor.libcoolmoney.ui.redpacket.task

import android.content.Intent

import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.games.scratch.red_packet.RedPacketScratchActivity
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketNoRewardDlg
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketRewardDlg
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView

class RedPacketTaskFragmentBindScratchTask2(private val fragment: RedPacketTaskFragment) : Function2<Int, RedPacketTaskItemView?, Unit?> {

    override fun invoke(step: Int, view: RedPacketTaskItemView?) {
        when (step) {
                1 -> {
                    // Fragment.startActivity throws if the fragment is not attached to a host.
                    fragment.startActivity(Intent(fragment.context, RedPacketScratchActivity::class.java))
                }
                2 -> {
                    // requireView() throws if the fragment has no view; a null task skips the
                    // claim.
                    val task = fragment.requireView().findViewById<RedPacketTaskItemView>(R.id.task_scratch).task
                    if (task != null) {
                        // Only the result is inspected; the Throwable is not read.
                        task.obtainReward(fragment.viewModel.quaveRixRepo) { result: ActivityResult?, error: Throwable? ->
                            if (result == null)
                                return@obtainReward
                            val activity = fragment.activity
                            // This guard stops a dialog from opening on a finishing or detached
                            // activity after the async claim returns.
                            if (activity == null || activity.isFinishing) return@obtainReward
                            val firstAward = result.firstAward
                            val amount = firstAward?.content ?: return@obtainReward
                            // The amount is compared as text, so only the exact string "0.00"
                            // counts as zero.
                            if (amount == "0.00") {
                                // 金额0
                                RedPacketNoRewardDlg(activity).show()
                            } else {
                                // watchVideoTask.value must be non-null here, or the !! throws.
                                RedPacketRewardDlg(activity, fragment.viewModel.watchVideoTask.value!!, amount).show()
                            }
                        }
                    }
                }
            }
    }
}
