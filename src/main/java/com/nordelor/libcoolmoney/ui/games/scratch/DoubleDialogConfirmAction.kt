/*
 * Confirm handler for the double dialog: starts the model's video ad with its reward state, then
 * dismisses the dialog.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

import com.nordelor.libcoolmoney.ui.games.common.CoinDoubleDialog

class DoubleDialogConfirmAction(
    private val doubleDialog: CoinDoubleDialog,
    private val model: ScratchViewModel,
    private val coin: Int
) : () -> Unit {

    override fun invoke() {
        val coolState = model.rewardState
        // If the provider has no ad, no video starts, but the dialog is still dismissed.
        model.videoProvider.get()?.start(model.activity, coolState, 3)
        doubleDialog.dismiss()
    }
}
