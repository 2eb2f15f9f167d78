/*
 * Keeps a count of started activities for the whole process. A callback registered in onCreate
 * raises it when an activity starts and lowers it when one stops, and only this class can change
 * it.
 */
package com.nordelor.base.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The application's base: counts the app's started activities, so that code running outside them
 * (the live wallpaper) knows whether the user is in the app.
 */
open class BaseApplication : Application() {

    companion object {
        /** How many of the app's activities are started (visible) now. */
        @JvmStatic
        var activityCount = 0
            private set
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // A new activity starts before the old one stops, so moving between two screens goes
            // 1, 2, 1 and does not drop to 0 in between.
            override fun onActivityStarted(activity: Activity) { activityCount++ }
            override fun onActivityStopped(activity: Activity) { activityCount-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
