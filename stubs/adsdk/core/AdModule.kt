// Stand-in for the maker's ad mediation SDK: one ad module (an ad position). It holds the request
// configuration, "loads" asynchronously on the main looper by making the ad of the first source
// its load strategy picks, and reports each ad's events, in order, to its owner's callback (or the
// configuration's adListener), then to its own listeners and the global ones in AdManager.
package adsdk.core

import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import adsdk.core.tracker.AdTrackerWrapper
import adsdk.module.render.StyledRenderer
import com.cs.bd.ad.params.OuterAdLoader
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean
import core.ad.source.TtAdSource
import adsdk.core.loader.ModuleWrapper
import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.lib.ad.core.AdManager
import app.lib.ad.core.recorder.AdRecorderWrapper
import base.ad.sdk.strategy.LoadStrategy
import base.sdk.ad.module.listener.TaskConfigurator
import com.nordelor.libadrequest.adsdk.config.ConfigurationProvider
import com.nordelor.libadrequest.adsdk.registry.AdSourceRegistryProvider
import common.sdk.ad.core.cache.CacheStrategy
import core.ads.manager.task.strategy.DefaultLoadStrategy
import core.sdk.ads.module.source.AdData
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class AdModule(val moduleId: Int, val configuration: AdConfiguration = AdConfiguration(moduleId)) {
    /** The owner's callback (an AdController), first to hear every event. */
    var lifecycle: AdCallback? = null
    private val listeners = CopyOnWriteArrayList<AdCallback>()
    private val handler = Handler(Looper.getMainLooper())
    private var activityRef = WeakReference<Activity>(null)

    /** The activity of the last load that named one. */
    val activity: Activity? get() = activityRef.get()

    /** The ad of the last successful load, until released. */
    var adSource: AdData? = null
        private set
    /** The same ad, as the ad cache hands it out. */
    val adData: AdData? get() = adSource

    var loadStrategy: LoadStrategy = DefaultLoadStrategy()
    var strategy: LoadStrategy
        get() = loadStrategy
        set(value) { loadStrategy = value }
    var recorder: AdRecorderWrapper? = null
    var tracker: AdTrackerWrapper? = null
    /** How the module's ads are drawn; the stand-in's ads draw themselves plainly. */
    var renderer: StyledRenderer? = null
    /** How the module's loads are cached; the stand-in keeps its last ad itself. */
    var loader: ModuleWrapper? = null
    var registry: AdSourceRegistryProvider? = null
    var cacheStrategy: CacheStrategy? = null
        set(value) {
            field = value
            if (value != null) configuration.enableCache = true
        }
    var configProvider: ConfigurationProvider? = null
        set(value) {
            field = value
            value?.provide(configuration)
        }

    /** Applies [block] to the configuration now; a later call overrides an earlier one. */
    fun configure(block: (AdConfiguration) -> Unit) = block(configuration)
    fun onConfigure(block: (AdConfiguration) -> Unit) = configure(block)
    fun setRequestConfigurator(block: (AdConfiguration) -> Unit) = configure(block)
    fun setConfigurator(block: (AdConfiguration) -> Unit) = configure(block)
    fun setConfigurator(configurator: TaskConfigurator) = configurator.configure(configuration)
    fun addConfigurer(configurator: TaskConfigurator) = configurator.configure(configuration)
    fun setConfigCallback(callback: app.core.ad.module.listener.ConfigParamsCallback) = callback.onConfigParams(configuration)

    fun addListener(listener: AdCallback?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }
    fun addAdListener(listener: AdCallback?) = addListener(listener)
    fun removeListener(listener: AdCallback?) { listeners.remove(listener) }
    fun removeAdListener(listener: AdCallback?) = removeListener(listener)
    fun clearListeners() = listeners.clear()

    /**
     * Loads an ad; the result comes on the main looper. A disabled configuration, or one whose ads
     * are hidden, fails; with the cache on, an ad loaded earlier and never shown is handed out again.
     */
    fun load(activity: Activity?) {
        if (activity != null) activityRef = WeakReference(activity)
        handler.post {
            val cfg = configuration
            val cached = adSource
            when {
                !cfg.enabled || !cfg.otherAdShow -> dispatchFailed(1, "ad disabled")
                cfg.useOuterLoader && cfg.outerAdLoader != null -> loadOuter(cfg.outerAdLoader!!)
                cfg.enableCache && cached != null && !cached.exposed && !cached.isReleased ->
                    dispatchLoaded(cached, true)
                else -> {
                    val type = loadStrategy.pick(cfg.adSet)
                    if (type == null) {
                        dispatchFailed(2, "no ad source")
                    } else {
                        val data = type.newAd()
                        data.module = this
                        adSource = data
                        dispatchLoaded(data, false)
                    }
                }
            }
        }
    }

    /** The ads an outer loader loaded, kept until released (the module's own ad is [adSource]). */
    val outerAds = CopyOnWriteArrayList<AdData>()

    /**
     * The app's loader loads for the module's source: the stand-in's config gives a module that
     * loads outside the Pangle draw source (type 64, online type 4), requested under the module id.
     */
    private fun loadOuter(loader: OuterAdLoader) {
        loader.setSource(64, moduleId.toString(), 4)
        loader.loadAd(object : OuterAdLoader.OuterSdkAdSourceListener {
            override fun onFinish(bean: SdkAdSourceAdInfoBean) {
                val ads = bean.adViewList.map { TtAdSource(64, it).also { ad -> ad.module = this@AdModule } }
                outerAds.addAll(ads)
                if (ads.isEmpty()) dispatchFailed(2, "no ad loaded") else dispatchLoaded(ads.first(), false)
            }

            override fun onException(code: Int) = dispatchFailed(code, "outer loader failed")
        })
    }

    /** Reports a failed load on the main looper. */
    fun fail(code: Int, msg: String) {
        handler.post { dispatchFailed(code, msg) }
    }

    fun onReleased(data: AdData) {
        outerAds.remove(data)
        if (adSource === data) adSource = null
    }

    private fun targets(): List<AdCallback> =
        listOfNotNull(configuration.adListener ?: lifecycle) + listeners + AdManager.getInstance().listeners()

    private fun record(event: String, data: AdData?) {
        recorder?.record(moduleId, event, data)
        tracker?.track(moduleId, event, data)
    }

    fun dispatchLoaded(data: AdData, cached: Boolean) {
        record("loaded", data)
        targets().forEach { AdCallback.loaded(it, data, cached, configuration) }
    }

    fun dispatchFailed(code: Int, msg: String) {
        record("failed", null)
        targets().forEach { AdCallback.failed(it, code, msg, configuration) }
    }

    fun dispatchShowFailed(data: AdData, msg: String) {
        record("show_failed", data)
        targets().forEach {
            it.onShowFailed(3, msg, configuration)
            it.onAdShowFailed(data.type, null, configuration)
        }
    }

    fun dispatchShown(data: AdData) {
        record("shown", data)
        targets().forEach { AdCallback.shown(it, data, configuration) }
    }

    fun dispatchClicked(data: AdData) {
        record("clicked", data)
        targets().forEach { AdCallback.clicked(it, data, configuration) }
    }

    fun dispatchCompleted(data: AdData) {
        record("completed", data)
        targets().forEach { AdCallback.completed(it, data, configuration) }
    }

    fun dispatchClosed(data: AdData) {
        record("closed", data)
        targets().forEach { AdCallback.closed(it, data, configuration) }
    }
}
