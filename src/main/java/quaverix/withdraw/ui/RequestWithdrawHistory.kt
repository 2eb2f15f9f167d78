/*
 * Invoking it shows a reward ad through the view model's rewardAdHelper, passing rewardLiveData;
 * nothing happens when that helper is null.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity

class RequestWithdrawHistory(private val activity: WithdrawActivity) : () -> Unit {
    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.rewardAdHelper?.showRewardAd(
            activity,
            viewModel.rewardLiveData,
            12,
            "4"
        )
    }
}
