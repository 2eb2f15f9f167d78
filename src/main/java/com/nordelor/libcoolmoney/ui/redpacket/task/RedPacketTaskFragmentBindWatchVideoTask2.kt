/*
 * Handles the two steps of the watch-video red packet task item. Step 1 opens LookActivity with an
 * "entrance" extra set to "red_pack". Step 2 looks up the task on the task_watch_video view and
 * claims its reward through the repository. The callback then shows the no-reward dialog for an
 * amount of exactly "0.00" and the reward dialog for any other amount. It stops early on a null
 * result, a finishing activity or an award without content.
 */
package com.nordelor.libcoolmoney.ui.redpacket.task

import android.content.Intent

import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.look.LookActivity
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketNoRewardDlg
import com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketRewardDlg
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView

class RedPacketTaskFragmentBindWatchVideoTask2(private val fragment: RedPacketTaskFragment) : Function2<Int, RedPacketTaskItemView?, Unit?> {

    override fun invoke(step: Int, view: RedPacketTaskItemView?) {
        when (step) {
                1 -> {
                    // 观看视频
                    with (fragment.context!!) {
                        startActivity(Intent(
                                this, LookActivity::class.java
                        ).putExtra("entrance", "red_pack"))
                    }
                }
                2 -> {
                    // requireView() throws without a fragment view; when the item holds no task,
                    // no claim is made.
                    val task = fragment.requireView().findViewById<RedPacketTaskItemView>(R.id.task_watch_video).task
                    if (task != null) {
                        // Errors are not inspected; only a null result ends the callback early.
                        task.obtainReward(fragment.viewModel.quaveRixRepo) { result: ActivityResult?, error: Throwable? ->
                            if (result == null)
                                return@obtainReward
                            val activity = fragment.activity
                            // The fragment's activity is re-read when the callback runs, since it
                            // may have gone away during the request.
                            if (activity == null || activity.isFinishing) return@obtainReward
                            val firstAward = result.firstAward
                            val amount = firstAward?.content ?: return@obtainReward
                            // For example, "0.50" takes the reward branch and "0.00" takes the
                            // no-reward branch.
                            if (amount == "0.00") {
                                // 金额0
                                RedPacketNoRewardDlg(activity).show()
                            } else {
                                // The reward dialog needs watchVideoTask.value to be present, or
                                // the !! throws.
                                RedPacketRewardDlg(activity, fragment.viewModel.watchVideoTask.value!!, amount).show()
                            }
                        }
                    }
                }
            }
    }
}
