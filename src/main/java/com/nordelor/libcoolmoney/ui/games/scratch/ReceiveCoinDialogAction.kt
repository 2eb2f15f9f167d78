/*
 * Action for the receive-coin dialog: marks the game view shown again.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

class ReceiveCoinDialogAction(private val model: ScratchViewModel, private val coin: String) :
    () -> Unit {

    override fun invoke() {
        model.setVisibility()
    }

}
