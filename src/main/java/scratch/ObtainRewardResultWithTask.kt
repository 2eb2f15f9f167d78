/*
 * Handles a reward-claim reply for a given task. It sets stepState back to 2 and sends errors to
 * handleRewardError. Otherwise it passes the first award through the task's parseAward, stores the
 * outcome in firstAward, and disables the action button.
 */
package scratch

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import lib.suite.money.task.CoinTask

class ObtainRewardResultWithTask(val owner: ScratchViewModel, val task: CoinTask) : Function2<ActivityResult?, Throwable?, Unit> {
    override fun invoke(result: ActivityResult?, error: Throwable?) {
        owner.stepState.value = 2
        error?.let {
            ScratchViewModel.handleRewardError(owner, error)
        }
            ?: result?.let {
                result.firstAward?.let {
                    val award = task.parseAward(it)
                    owner.firstAward.value = award
                    owner.setButtonState(false)
                    "obtainReward：${award?.content}"
                }
            }
    }
}
