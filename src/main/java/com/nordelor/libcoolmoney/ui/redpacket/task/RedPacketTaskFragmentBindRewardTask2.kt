/*
 * Handles the two steps of the reward task item. Step 1 opens a rewarded video ad dialog, but only
 * when an ad id is configured for "red_packet_video". Step 2 shares the reward task through the
 * repository.
 */
package com.nordelor.libcoolmoney.ui.redpacket.task

import com.nordelor.libcoolmoney.ad.AdConfig
import com.nordelor.libcoolmoney.ad.dialog.RewardAdDialog
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView

class RedPacketTaskFragmentBindRewardTask2(val fragment: RedPacketTaskFragment) : Function2<Int, RedPacketTaskItemView?, Unit?> {

    override fun invoke(step: Int, view: RedPacketTaskItemView?) {
        when (step) {
                1 -> {
                    // 观看视频
                    val timeInterval = fragment.viewModel.rewardTask.value!!
                    val context = fragment.activity
                    val traceId = fragment.viewModel.status
                    context ?: return
                    val adId = AdConfig.getInstance().getAdId("red_packet_video")

                    // If no ad id is configured, step 1 does nothing.
                    if (adId != null) {
                        val dialog = RewardAdDialog(context, timeInterval, 8014, adId.toInt(), autoShowAd2 = true)
                        dialog.showAd(context, traceId, 5)
                    }
                }
                2 -> {
                    // Passes null as the second argument of shareTo.
                    fragment.viewModel.rewardTask.value!!.shareTo(fragment.viewModel.quaveRixRepo, null)
                }
            }
    }
}
