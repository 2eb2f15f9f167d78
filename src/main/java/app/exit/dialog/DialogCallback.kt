/*
 * Removes the exit dialog's lifecycle observer from the main screen before finishing it. This way
 * the dialog no longer reacts to the lifecycle events of the closing screen.
 */
package app.exit.dialog

import com.syrovio.xeffect.ui.main.SyrovioMainActivity

/**
 * Exit dialog's "exit": stops the dialog following the main screen's lifecycle and closes the
 * main screen.
 */
class DialogCallback(
    private val activity: SyrovioMainActivity,
    private val dialog: AppExitDialog
) : () -> Unit {
    override fun invoke() {
        activity.lifecycle.removeObserver(dialog.lifecycleObserver)
        activity.finish()
    }
}
