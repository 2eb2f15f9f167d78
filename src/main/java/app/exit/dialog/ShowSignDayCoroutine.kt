/*
 * Waits 500 ms, then calls signInManual on the activity's aiMineViewModel. Cancelling the
 * coroutine during the delay skips the call.
 */
package app.exit.dialog

import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ShowSignDayCoroutine(private val activity: SyrovioMainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(500L)
        activity.aiMineViewModel.signInManual()
    }
}
