package app.common.state

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Notices when the app is pulled up again: an activity starts while none was started, after the
 * first launch. The splash page reports each pull-up once.
 */
object PullUpManager {
    @JvmField
    var splashLaunched = false
    private var startedCount = 0
    private var launchedBefore = false
    private var registered = false

    @JvmStatic
    fun start(context: Context) {
        if (registered) return
        registered = true
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedCount++ == 0) {
                    if (launchedBefore) splashLaunched = true
                    launchedBefore = true
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedCount > 0) startedCount--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
