/*
 * Handles the reply to a reward claim. It sets stepState back to 2 and sends errors to
 * handleRewardError. Otherwise it stores the first award, refreshes points unless the award text
 * is "0", and shows a RewardResultDialog whose dismissal sets the button state back to enabled.
 */
package scratch

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import lib.suite.money.R
import lib.suite.money.ui.pages.dialog.RewardResultDialog
import com.common.base.util.NetworkUtils
class ObtainRewardResult(val owner: ScratchViewModel) : Function2<ActivityResult?, Throwable?, Unit> {
    override fun invoke(result: ActivityResult?, error: Throwable?) {
        owner.stepState.value = 2
        // An error takes priority, because handleRewardError returns Unit and so the elvis branch
        // is skipped. The result branch runs only when error is null. When both are null, nothing
        // more happens.
        error?.let {
            ScratchViewModel.handleRewardError(owner, error)
        }
            ?: result?.let {
                val award = result.firstAward
                owner.rewardAward.value = award
                // rewardAward has already been set to null at this point, and then the network
                // error toast is shown.
                if (award == null) {
                    NetworkUtils.showToast(R.string.quaverix_net_work_error)
                } else {
                    val awardText = award.content
                    // A null award content skips both the points refresh and the dialog.
                    awardText?.let {
                        if (awardText != "0") {
                            owner.updatePoints()
                        }
                        if (!owner.activity.isFinishing) {
                            val dlg = RewardResultDialog(
                                owner.activity, owner.infoDialogBanner2.get(),
                                "2"
                            )
                            dlg.onDismiss = RefreshAction(owner)
                            dlg.show(awardText)
                        }
                    }
                    "obtainReward：${award.content}"
                }
            }
    }

}
