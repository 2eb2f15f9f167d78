/*
 * Invoking this callback clears the given WithdrawActivity's pendingState by setting it to null.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity

internal class ClearPendingState(private val activity: WithdrawActivity) : () -> Unit {
    override fun invoke() {
        activity.pendingState = null
    }
}
