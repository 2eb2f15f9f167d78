/*
 * Closes the ad dialog, then marks the game view shown.
 */
package com.nordelor.libcoolmoney.ui.games.scratch

class EmptyDialogAction(private val model: ScratchViewModel) : () -> Unit {

    override fun invoke() {
        model.closeAdDialog()
        model.setVisibility()
    }

}
