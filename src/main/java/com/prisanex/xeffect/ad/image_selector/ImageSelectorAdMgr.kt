/*
 * Keeps one ActivityBannerAdManager per image selector, keyed by the activity. The activity
 * watcher tracks which selector is in front and destroys a selector's manager when that selector
 * dies. getBottomAdMgr creates managers on demand for the current selector, each with the shared
 * callback that posts to resultData. The lifecycle hooks resume a native ad with its selector and
 * stop observing once the owner is destroyed.
 */
package com.prisanex.xeffect.ad.image_selector

import adsdk.core.callback.AdCallback
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.ad.banner.ActivityBannerAdManager
import base.sdk.ad.module.config.TaskConfig
import com.prisanex.xeffect.App
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import common.app.base.util.ActivityCallbacksAdapter
import core.sdk.ads.task.data.TaskData
import java.lang.ref.WeakReference

/**
 * The image selector's bottom banner: one manager for each open selector, made for it on first
 * use and dropped when it is destroyed; [getBottomAdMgr] hands out the one of the selector in front
 * ([currentActivity]). [resultData] tells the selector that the bottom ad has gone away: the closed
 * ad, or null when a load failed.
 */
object ImageSelectorAdMgr : DefaultLifecycleObserver {

    private const val AD_ID = 1039
    private const val MODULE_ID = 9912

    /**
     * Weak, so a selector in the background is not kept alive; it is set on resume and cleared
     * only when that same selector is destroyed.
     */
    var currentActivity: WeakReference<Activity>? = null

    /**
     * Set from ad callbacks, which must arrive on the main thread because value is assigned
     * directly.
     */
    val resultData = MutableLiveData<TaskData?>()

    /**
     * Keyed by the activity; with no selector in front the key is null, and the watcher only
     * removes entries keyed by a destroyed selector.
     */
    private val bottomAdMgrs = HashMap<Activity?, ActivityBannerAdManager>()

    /**
     * One callback shared by every manager, so resultData does not say which selector's ad it was.
     */
    private val bottomAdState = object : AdCallback {
        override fun onAdFailed(code: Int, msg: String?, configuration: TaskConfig) {
            resultData.value = null
        }

        override fun onAdClosed(configuration: TaskConfig, data: TaskData) {
            resultData.value = data
        }
    }

    /**
     * Each selector registers this when it is created. A selector coming to the front becomes the
     * current one; a destroyed one drops its manager, and this unregisters once for it.
     */
    val activityWatcher = object : ActivityCallbacksAdapter() {
        override fun onActivityResumed(activity: Activity) {
            if (activity is ImageSelectorActivity) {
                currentActivity = WeakReference(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is ImageSelectorActivity) return
            activity.application.unregisterActivityLifecycleCallbacks(this)
            // Only clears the reference if it still points to this selector, so a newer selector
            // in front stays current.
            if (currentActivity?.get() === activity) {
                currentActivity = null
            }
            // Removes the manager and destroys it in one step; nothing happens if this selector
            // never asked for one.
            bottomAdMgrs.remove(activity)?.destroy()
        }
    }

    /** The bottom banner of the selector in front. */
    fun getBottomAdMgr(): ActivityBannerAdManager {
        val activity = currentActivity?.get()
        // Reuses the manager already stored for the activity in front; otherwise it makes one,
        // listens to it and stores it.
        return bottomAdMgrs.getOrPut(activity) {
            ActivityBannerAdManager(
                App.getAppContext(), AD_ID, MODULE_ID, "ImageSelectorBottomAdMgr", activity = activity
            ).also { it.addAdListener(bottomAdState) }
        }
    }

    /** A GDT native ad in the selector's banner resumes with the selector. */
    override fun onResume(owner: LifecycleOwner) {
        (bottomAdMgrs[owner as? Activity]?.getAdData()?.adObject as? NativeUnifiedADData)?.resume()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Stops observing the owner once it is destroyed, so the observer does not outlive it.
        owner.lifecycle.removeObserver(this)
    }
}
