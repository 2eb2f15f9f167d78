/*
 * Handles the doubled-reward response. It records the award in the model and reports errors by
 * toast. When the award has content, it refreshes the coin text and shows a receive-coin dialog
 * whose action restores the game view.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.games.common.ReceiveCoinDialog
import lib.common.android.framework.message.toast.ToastUtils
import lib.cool.money.ResStrings

class DoubleRewardCallback(private val model: ScratchViewModel) :
    (ActivityResult?, Throwable?) -> Unit {

    override fun invoke(result: ActivityResult?, err: Throwable?) {
        // Set before any branch, so the reward state changes on error and on empty results too.
        model.rewardState.value = 2
        if (err != null) {
            model.showError(err)
            return
        }
        if (result != null) {
            val award = result.firstAward
            // A null award is still stored here before the toast below.
            model.doubleAward.value = award
            if (award == null) {
                ToastUtils.show(ResStrings.quaverix_net_work_error)
                return
            }
            val coin = award.content
            if (coin != null) {
                // A "0" content skips the coin refresh but still shows the dialog.
                if (coin != "0") {
                    model.updateCoinText()
                }
                // No dialog is shown over a finishing activity.
                if (!model.activity.isFinishing) {
                    ReceiveCoinDialog(model.activity, model.gameDlgProvider.get(), "2")
                        .apply {
                            onAction = ReceiveCoinDialogAction(model, coin)
                        }.show(coin)
                }
            }
            award.content
        }
    }

}
