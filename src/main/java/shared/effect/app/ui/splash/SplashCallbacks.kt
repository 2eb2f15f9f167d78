/*
 * Holds the back splash's callbacks, which run as plain functions. AdShownCallback runs when the
 * primary ad closes and hands over to the secondary ad manager, passing it the closed callback to
 * run when it ends. AdCompletedCallback hides the progress indicator, and SplashNoOpCallback fills
 * the steps that need no work.
 */
package shared.effect.app.ui.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ViewIds
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.CountDownView
import com.syrovio.xeffect.ui.splash.SyrovioBackSplashActivity

/**
 * The back splash is over (its ad closed or never came): leaves it.
 */
class AdClosedCallback(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // Skips finish when the activity is already finishing, so a repeated close does nothing.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}

/**
 * The back splash's primary ad has closed: stops and hides the skip countdown, then tries the
 * secondary ad, which ends with [closedCallback].
 */
class AdShownCallback(
    private val activity: SyrovioBackSplashActivity,
    private val closedCallback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        activity.findViewById<CountDownView>(ViewIds.countDownView)?.let {
            it.stop()
            it.visibility = View.INVISIBLE
        }
        val container = activity.findViewById<ViewGroup>(ViewIds.splash_container)
        // Without a container there is nowhere to show the second ad, so the splash ends at once.
        if (container == null) {
            closedCallback()
            return
        }
        SyrovioBackSplashActivity.secondaryAdManagerOf(activity)
            .tryShowSecondAd(container, closedCallback, activity)
    }
}

/**
 * The back splash's ad is on screen: the loading progress is no longer needed.
 */
class AdCompletedCallback(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }
}

/**
 * For a splash step with nothing to do.
 */
object SplashNoOpCallback : () -> Unit {
    override fun invoke() {}
}
