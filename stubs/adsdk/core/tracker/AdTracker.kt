// Stand-in for the maker's ad mediation SDK: logs each ad event of a module.
package adsdk.core.tracker

import android.util.Log
import core.sdk.ads.module.source.AdData

open class AdTracker {
    open fun track(moduleId: Int, event: String, data: AdData?) {
        Log.d("AdTracker", "module $moduleId: $event ${data?.type ?: ""}")
    }
}

class AdTrackerWrapper(private val tracker: AdTracker) {
    fun track(moduleId: Int, event: String, data: AdData?) = tracker.track(moduleId, event, data)
}
