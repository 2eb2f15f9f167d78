// Stand-in for the maker's ad mediation SDK: an ad position host of the money library. It is the
// app-side handle (AdController) under the hook names the library overrides: onInit configures the
// module, onActivityAttached loads for the activity the ad is to show in, onRelease drops the ad.
package core.ads.manager

import adkit.core.AdController
import adsdk.core.AdModule
import android.app.Activity
import android.content.Context
import base.sdk.ad.module.listener.TaskListenerBase
import common.util.AppGlobals

/** A null context or tag stands for the application's context and an empty tag. */
open class AdTaskHost(context: Context?, adId: Int, moduleId: Int, tag: String?) :
    AdController(context ?: AppGlobals.context, adId, moduleId, tag ?: "") {

    val logTag: String get() = tag

    override fun initModule(module: AdModule, adLifeCycle: TaskListenerBase) = onInit(module, adLifeCycle)

    open fun onInit(module: AdModule, adLifeCycle: TaskListenerBase) {
        super.initModule(module, adLifeCycle)
    }

    open fun onActivityAttached(activity: Activity) {
        loadAd(activity)
    }

    open fun onRelease() {
        release()
    }
}
