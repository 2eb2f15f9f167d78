/*
 * Suspends one second, then calls onWithdrawDelayed; cancellation during the wait skips the call.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.ui.withdraw.WithdrawActivity
import kotlinx.coroutines.delay

internal suspend fun withdrawDelay(activity: WithdrawActivity) {
    delay(1000L)
    activity.onWithdrawDelayed()
}
