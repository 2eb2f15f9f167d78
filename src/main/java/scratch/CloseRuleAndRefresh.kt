/*
 * Callback that shows the current reward ad, if any, with stepState and 3, then dismisses the
 * result dialog.
 */
package scratch

import lib.suite.money.ui.pages.dialog.ResultDialog

class CloseRuleAndRefresh(val owner: ScratchViewModel, val dialog: ResultDialog) : Function0<Unit> {
    override fun invoke() {
        owner.moneyRewardAd.current()?.show(owner.activity, owner.stepState, 3)
        dialog.dismiss()
    }
}
