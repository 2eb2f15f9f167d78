/*
 * Keeps a set of started activities through a single lifecycle registration. start registers only
 * on its first call and uses the application context, so any context works. Stopping the last
 * tracked activity stamps backgroundSince with elapsedRealtime, and the next start into an empty
 * set measures the time away from that stamp.
 */
package app.common.state

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import common.app.base.config.remote.AdConfigReader

/**
 * Notices when the app is pulled up again: an activity starts while none was started, after the
 * first launch. The splash page reports each pull-up once. A pull-up after more than the ads'
 * interval away (config 908 "time_interval", in seconds, 20 when unset) leaves the back splash
 * pending, for the main screen to open when it resumes.
 */
object PullUpManager {
    @JvmField
    var splashLaunched = false
    private val started = HashSet<Activity>()
    private var launchedBefore = false
    private var registered = false
    private var backgroundSince = 0L

    @JvmStatic
    fun start(context: Context) {
        if (registered) return
        registered = true
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // This is checked before the add, because an empty set means no screen was
                // visible, so this start is a return to the foreground.
                val pulledUp = started.isEmpty()
                started.add(activity)
                if (!pulledUp) return
                if (launchedBefore) {
                    splashLaunched = true
                    val away = SystemClock.elapsedRealtime() - backgroundSince
                    // With "30" and 45 s away, 45000 > 30000 ms, so the back splash is marked
                    // pending; a value that does not parse as a number also falls back to 20.
                    val interval = AdConfigReader.getInstance(context).getValue(908, "time_interval")?.toLongOrNull() ?: 20L
                    if (away > interval * 1000) {
                        AppFlags.pendingAd = true
                        AppFlags.pendingAdType = 2
                    }
                }
                // This is set after the check, so the very first start is never taken as a
                // pull-up.
                launchedBefore = true
            }

            override fun onActivityStopped(activity: Activity) {
                // a screen started before this was registered is not counted
                if (started.remove(activity) && started.isEmpty()) backgroundSince = SystemClock.elapsedRealtime()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
