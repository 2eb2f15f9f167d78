/*
 * Sets the reward state to 2 and toasts on error. Otherwise it matches the first award against the
 * task, stores the match in award and hides the game view.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.task.AbsTask

/**
 * 游戏领取奖励的回调
 */
class GameRewardCallback(
    private val model: ScratchViewModel,
    private val task: AbsTask
) : (ActivityResult?, Throwable?) -> Unit {

    override fun invoke(result: ActivityResult?, err: Throwable?) {
        model.rewardState.value = 2
        if (err != null) {
            model.showError(err)
            return
        }
        // A null result or null first award stops here, leaving only the reward state changed.
        val firstAward = result?.firstAward ?: return
        val award = AbsTask.findAward(task, firstAward)
        model.award.value = award
        model.setVisibility(false)
        award?.content
    }

}
