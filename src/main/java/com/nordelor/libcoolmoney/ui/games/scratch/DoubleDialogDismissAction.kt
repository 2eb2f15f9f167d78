/*
 * Dismiss handler for the double dialog: it closes the ad dialog and marks the game view shown
 * again.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

class DoubleDialogDismissAction(private val model: ScratchViewModel, private val coin: Int) :
    () -> Unit {

    override fun invoke() {
        model.closeAdDialog()
        model.setVisibility()
    }

}
