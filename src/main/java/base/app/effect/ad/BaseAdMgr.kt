/*
 * Maps AdManagerBase's hooks onto these names: module setup is routed to onInitModule, and
 * loading, preloading, showing and reading the cached ad call the base's loadAd, show and
 * getAdData.
 */
package base.app.effect.ad

import android.app.Activity
import android.content.Context
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import common.app.base.ad.AdManagerBase
import core.sdk.ads.module.source.AdData

/**
 * The same interstitial manager base under the names the cutout-tab manager uses.
 */
abstract class BaseAdMgr(
    context: Context,
    configId: Int,
    moduleId: Int,
    logTag: String,
    sensitive: Boolean
) : AdManagerBase(context, configId, moduleId, logTag, sensitive) {

    /**
     * Subclasses override onInitModule, not initModule; an override that skips super.onInitModule
     * also skips the base's own setup.
     */
    override fun initModule(module: AdModule, adLifeCycle: AdCallback) = onInitModule(module, adLifeCycle)

    open fun onInitModule(module: AdModule, lifeCycle: AdCallback) {
        super.initModule(module, lifeCycle)
    }

    /**
     * Loads without an activity, unlike preload.
     */
    open fun resumeLoad() = loadAd()

    /** Loads ahead, so an ad is ready when it is to be shown. */
    open fun preload(activity: Activity) = loadAd(activity)

    open fun showOnActivity(activity: Activity) = show(activity)

    /** Subclasses dismiss the dialog that hosts their ad. */
    open fun dismissDialog() {}

    fun getCachedAd(): AdData? = getAdData()
}
