/*
 * Invoking this callback makes the given WithdrawActivity show its confirm dialog.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity

internal class ActivityCallbackA(private val activity: WithdrawActivity) : () -> Unit {
    override fun invoke() {
        activity.showConfirmDialog()
    }
}
