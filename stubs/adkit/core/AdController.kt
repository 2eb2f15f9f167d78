// Stand-in for the maker's ad mediation SDK: the app-side handle of one ad position. It makes its
// AdModule on the first load (letting subclasses configure it through the setupModule ->
// initModule -> attachModule -> configureModule chain), hears the module's events itself first
// (subclasses override the AdCallback methods) and passes them on to the listeners added here.
// Every request name (show, attach, showInActivity, ...) ends in loadAd / loadAd(activity).
package adkit.core

import adkit.core.config.ProfileProvider
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.lib.ad.core.AdManager
import base.ad.sdk.lifecycle.AdLifeCycle
import common.app.base.ad.AdSwitch
import core.sdk.ads.ITaskHost
import core.sdk.ads.module.source.AdData
import lib.global.AppGlobal
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

open class AdController(
    val context: Context,
    val adId: Int,
    val moduleId: Int,
    val tag: String
) : AdCallback, ITaskHost {
    constructor(context: Context, adId: Int, moduleId: Int) : this(context, adId, moduleId, "AdController")

    val mContext: Context get() = context
    val mTag: String get() = tag
    val configId: Int get() = adId
    /** The request parameters; they exist before the module does. */
    val configuration = AdConfiguration(moduleId)
    /** Lets the app switch this position's ads on or off through its configuration. */
    val adSwitchKey = ProfileProvider(configuration)
    /** The callback this controller hands its module: itself. */
    val listener: AdCallback get() = this
    /** The tag the app's ad views report under. */
    val adRequest: String get() = tag

    var module: AdModule? = null
        private set
    private val listeners = CopyOnWriteArrayList<AdCallback>()
    private var activityRef = WeakReference<Activity>(null)

    /** The loaded ad, until it is released. */
    val adData: AdData?
        @JvmName("currentAdData") get() = module?.adSource

    fun getAdData(): AdData? = adData
    fun getLoadedAd(): AdData? = adData
    fun getAdSource(): AdData? = adData
    override fun getTaskData(): AdData? = adData
    override val adPosition: String get() = tag

    open fun setupModule(module: AdModule, adLifeCycle: AdCallback) = initModule(module, adLifeCycle)
    open fun initModule(module: AdModule, adLifeCycle: AdCallback) = attachModule(module, adLifeCycle)
    open fun attachModule(module: AdModule, adLifeCycle: AdCallback) = configureModule(module, adLifeCycle)
    open fun configureModule(module: AdModule, adLifeCycle: AdLifeCycle) {
        module.lifecycle = adLifeCycle
    }

    @Synchronized
    private fun obtainModule(): AdModule = module ?: AdModule(moduleId, configuration).also {
        module = it
        listeners.forEach(it::addListener)
        AdManager.getInstance().register(adId, it)
        setupModule(it, this)
    }

    /** Loads unless the SDK's switch callback turns this ad id off. */
    private fun request(activity: Activity?) {
        if (activity != null) activityRef = WeakReference(activity)
        val module = obtainModule()
        if (AppGlobal.switchListener?.isSwitchOn(adId) == false) {
            module.fail(4, "ad $adId switched off")
        } else {
            module.load(activity ?: activityRef.get())
        }
    }

    open fun loadAd() = request(null)
    open fun loadAd(activity: Activity) = request(activity)
    open fun load() = loadAd()
    open fun show(activity: Activity) = loadAd(activity)
    /** Requests an ad for the activity seen last, or without one. */
    open fun showForActivity() {
        val activity = activityRef.get()
        if (activity != null) show(activity) else load()
    }
    open fun showWithActivity(activity: Activity) = show(activity)
    fun showInActivity(activity: Activity) = show(activity)
    fun attach(activity: Activity) = show(activity)
    fun bindActivity(activity: Activity) = show(activity)

    /** Drops the current ad and requests a new one. */
    fun refresh() {
        module?.adSource?.release()
        showForActivity()
    }

    /** Puts the loaded ad's plain view into [container]; false without an ad or a container. */
    open fun showAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean {
        val data = adData ?: return false
        if (container == null) return false
        return data.showIn(container, params)
    }

    open fun stop() {}

    open fun destroy() {
        module?.adSource?.release()
        module?.clearListeners()
        listeners.clear()
    }

    fun release() {
        module?.adSource?.release()
    }

    fun clearAd() = release()

    fun addAdListener(listener: AdCallback?) {
        if (listener == null || listeners.contains(listener)) return
        listeners.add(listener)
        module?.addListener(listener)
    }

    fun removeAdListener(listener: AdCallback?) {
        listeners.remove(listener)
        module?.removeListener(listener)
    }

    /** Makes [listener] the only listener. */
    fun setAdListener(listener: AdCallback?) {
        listeners.toList().forEach(::removeAdListener)
        addAdListener(listener)
    }

    fun clearListener(listener: AdCallback?) = removeAdListener(listener)
    fun addListener(listener: AdCallback?) = addAdListener(listener)
    fun removeListener(listener: AdCallback?) = removeAdListener(listener)
    fun addCallback(listener: AdCallback?) = addAdListener(listener)
    fun removeCallback(listener: AdCallback?) = removeAdListener(listener)
    fun bind(listener: AdCallback?) = addAdListener(listener)
    /** This position as the handle its loaded ad is kept under (its id is the ad id). */
    val holder: AdController get() = this
    val id: Int get() = adId
    val adObject: AdController? get() = if (adData != null) this else null
    fun registerAdListener(listener: AdCallback?) = addAdListener(listener)
    fun unregisterAdListener(listener: AdCallback?) = removeAdListener(listener)
    fun autoRequestAd() = showForActivity()
    fun close() = destroy()
    /** Puts the loaded ad into [container] of [activity]'s page. */
    fun showAd(activity: Activity?, container: ViewGroup?): Boolean = showAd(container, null)

    companion object {
        /** Whether the app's ad switch lets ads run at all (open without a switch). */
        @JvmStatic
        fun isAdEnabled(): Boolean {
            val switch = AdSwitch.provider ?: return true
            return switch.isEnabled() && switch.isAdEnabled()
        }

        /** The positions that the money pages load by id. */
        @JvmStatic
        fun getInstance(): Positions = Positions
    }

    /** Ad positions by id: load makes one (an AdLoader) and requests its ad; release drops it. */
    object Positions {
        private val loaders = HashMap<Int, app.core.xeffect.ui.ad.AdLoader>()

        fun load(posId: Int, moduleId: Int, listener: AdCallback): app.core.xeffect.ui.ad.AdLoader =
            app.core.xeffect.ui.ad.AdLoader(common.util.AppGlobals.appContext, posId, moduleId, "AdController").also {
                loaders[posId] = it
                it.addAdListener(listener)
                it.loadAd()
            }

        fun release(posId: Int) {
            loaders.remove(posId)?.release()
        }
    }
}
