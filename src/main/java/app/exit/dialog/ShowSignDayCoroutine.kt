package app.exit.dialog

import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import kotlinx.coroutines.delay

class ShowSignDayCoroutine(private val activity: SyrovioMainActivity) {
    /**
     * Waits 500 ms before the manual sign-in. Cancelling the calling coroutine during the delay
     * means signInManual never runs.
     */
    suspend operator fun invoke() {
        delay(500L)
        activity.mSignModel.signInManual()
    }
}
