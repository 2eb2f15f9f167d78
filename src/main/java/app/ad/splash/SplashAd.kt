/*
 * Requests, loads and shows a splash ad, choosing how to display it by the runtime type of the
 * module's loaded ad source. requestAd creates the module with a configuration provider and
 * attaches adListener. showAd then tries to show a source that has already loaded; if none has, it
 * preloads (at once, or after polling until ads are enabled) and posts a fallback that calls
 * onAdClosed after timeoutMillis. The listener callbacks and the show methods share the flag
 * fields: exposure or completion clears the main handler so the fallback never fires, and
 * completion of a first ad shows the module's current source in the saved container. A
 * TimeoutHandler closes non-skippable ads of one source type after 6 s, and the companion holds a
 * lazily created shared instance.
 */
package app.ad.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot as GMAdSlot
import com.bytedance.msdk.api.splash.TTSplashAd as GMSplashAd
import com.bytedance.sdk.openadsdk.AdSlot as TTAdSlot
import com.bytedance.msdk.api.splash.TTSplashAd
import com.syrovio.xeffect.App
import adsdk.core.AdModule
import com.nordelor.adsdk.core.AdModuleManager
import com.nordelor.libadrequest.adsdk.callback.AdModuleCallback
import adsdk.core.config.AdConfiguration
import com.nordelor.libadrequest.adsdk.config.ConfigurationProvider
import adsdk.listener.AdListenerBase
import com.nordelor.libadrequest.adsdk.listener.DefaultAdListener
import com.nordelor.libadrequest.adsdk.registry.AdSourceRegistry
import com.nordelor.libadrequest.adsdk.registry.AdSourceRegistryProvider
import core.sdk.ads.module.source.AdData
import com.nordelor.libadrequest.adsdk.source.ContainerAdSource
import com.nordelor.libadrequest.adsdk.source.LightTipFragment
import com.nordelor.libadrequest.adsdk.source.TTAdSplashListener
import com.nordelor.libadrequest.adsdk.source.TTSplashAdSource
import com.nordelor.libadrequest.adsdk.source.TTSplashInteractionListener
import adsdk.module.source.AdSourceTypes
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.GdtAdCfg
import com.cs.bd.ad.sdk.MsdkAdCfg
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import app.ad.AdProvider
import app.ad.AdSetting
import app.ads.BuyTrackerModel
import abtest.AbTestManager
import app.ads.core.abtest.AbTestValueReader
import app.ads.core.event.EventBuilders
import app.cache.activation.CusBuyModel
import java.util.Timer
import java.util.TimerTask

/**
 * When skipProvider is non-null, showAdInContainer uses its result as the skip decision instead of
 * the A/B config value.
 */
class SplashAd(
    private val moduleId: Int = AdSetting.getInstance().defaultModuleId1,
    private val sourceId: Int = 1005,
    private val skipProvider: (() -> Boolean)? = null
) {

    /**
     * Stays null until requestAd runs; while it is null, showAdInContainer finds no source and
     * returns false.
     */
    var adModule: AdModule? = null
    private var onSecondAdCallback: (() -> Unit)? = null
    private var onAdShowCallback: (() -> Unit)? = null
    var adClosedCallback: (() -> Unit)? = null
    private var container: ViewGroup? = null
    /**
     * The polling timer sets this after it preloads; ShowSecondAdTask reads it to avoid a second
     * preload and then resets it.
     */
    private var secondAdShown = false
    /**
     * Copied into config.allowSkip by the config provider; the local allowSkip in
     * showAdInContainer shadows it and does not change it.
     */
    private var allowSkip = false
    /**
     * Set on exposure; after that showAd only invokes onAdClosed and does not try to show again.
     */
    private var splashShown = false
    private var adShown = false
    private var adLoaded = false
    private var loadFailed = false

    /**
     * Holds showAd's delayed fallback; onAdExposed and onAdComplete remove every pending callback
     * on it.
     */
    val handler = Handler(Looper.getMainLooper())
    private var timeoutMillis = 10 * 1000L
    var useTimer = false
    var adCompleted = false

    // The splash pages set these under their own names.
    var adTimeoutMillis by this::timeoutMillis
    var loadTimeout by this::timeoutMillis
    /**
     * All three delegates share a backing field with the property they name, so setting
     * loadTimeout changes the showAd fallback delay and setting isFirstOpen selects the polling
     * path.
     */
    var isFirstOpen by this::useTimer
    /**
     * Once tryShowSecondAd sets this, the showAd fallback no longer calls onAdClosed.
     */
    private var secondAdTried = false
    /**
     * Taken from showAd's isSec; while it is true, onAdComplete returns before showing anything.
     */
    private var isSecondAd = false

    /**
     * A single instance, so the hasMessages(1) checks keep at most one pending close message
     * across show calls.
     */
    private val timeoutHandler = TimeoutHandler()

    /**
     * Each call builds a new module and resets adCompleted; it must run before showAd, or no
     * adSource exists to show.
     */
    fun requestAd(adContainer: ViewGroup) {
        adCompleted = false
        adModule = AdModuleManager.getInstance().createModule(sourceId, moduleId, object : AdModuleCallback {
            override fun onModulePrepare(module: AdModule) {
            }

            // Registers the default listener, the config provider and a fresh registry on the
            // module the manager created.
            override fun onModuleCreate(module: AdModule) {
                module.addListener(DefaultAdListener())
                // Allows three source types, preloads and shows at once, and asks two of the
                // source configs for 1080x1920 images.
                module.configProvider = ConfigurationProvider { config ->
                    config.adSet = AdSet.Builder()
                        .add(AdSourceTypes.TYPE_G)
                        .add(AdSourceTypes.TYPE_N)
                        .add(AdSourceTypes.TYPE_O)
                        .build()
                    config.allowSkip = allowSkip
                    config.preload = true
                    config.isShowNow = true
                    config.toutiaoCfg =
                        TouTiaoAdCfg(
                            TTAdSlot.Builder()
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .build()
                        )
                    val gdtAdCfg = GdtAdCfg()
                    gdtAdCfg.setUseNativeAdExpress(true)
                    // The split config keeps a reference to the container passed to requestAd, so
                    // this source type renders into that view.
                    val splashCfg = GdtAdCfg.SplashCfg(adContainer)
                    splashCfg.setFetchDelay(5000)
                    gdtAdCfg.setSplashCfg(splashCfg)
                    config.gdtCfg = gdtAdCfg
                    config.msdkCfg = MsdkAdCfg(
                        GMAdSlot.Builder()
                            .setSupportDeepLink(true)
                            .setImageAdSize(1080, 1920)
                            .build()
                    )
                }
                module.registry = AdSourceRegistryProvider(AdSourceRegistry())
            }
        })
        // Throws a NullPointerException if createModule returns null; adding the listener here is
        // what lets all the callbacks below run.
        adModule!!.addListener(adListener)
    }

    /**
     * Listener of the events the splash activity registers on EventCenter; this class registers
     * none itself, so it stays null until one is set.
     */
    var eventListener: Any? = null

    /** Setting null (as the splash does when it is destroyed) takes the listener off the module. */
    var adListener: AdListenerBase? = object : AdListenerBase() {
            override fun onRequestError(code: Int, msg: String?, cfg: AdConfiguration) {
                adLoaded = false
                "广告请求失败，原因：$msg"
            }

            // A failed request sets both flags, so adLoaded being true does not by itself mean an
            // ad is ready.
            override fun onRequestFailed(code: Int, msg: String?, cfg: AdConfiguration) {
                loadFailed = true
                adLoaded = true
            }

            // Sends the show event, runs the caller's onAdShow, then reports action (1, 2, value)
            // for the matched source type.
            override fun onAdShow(cfg: AdConfiguration, ad: AdData) {
                adShown = true
                EventBuilders
                    .builder()
                    .eventId("ad_f000")
                    .build()
                    .send()
                onAdShowCallback?.invoke()
                val buyTracker = BuyTrackerModel.getInstance()
                when (ad) {
                    is TTSplashAdSource -> {
                        buyTracker.trackAdAction(1, 2, 0)
                    }

                    is LightTipFragment -> {
                        // For example, with preEcpm 12.7 and an A/B ad_value of 10,
                        // checkActivation(1, 12) runs and trackAdAction gets 12, since toInt
                        // truncates.
                        val valByMsdk = ad.getAdObj<GMSplashAd>().preEcpm.toFloat()
                        if (valByMsdk >= AbTestValueReader.getInt(CusBuyModel.getInstance().config, "ad_value", 0)) {
                            CusBuyModel.getInstance().checkActivation(1, valByMsdk.toInt())
                        }
                        buyTracker.trackAdAction(1, 2, valByMsdk.toInt())
                    }

                    is ContainerAdSource -> {
                        buyTracker.trackAdAction(1, 2, 0)
                    }
                }
            }

            // Marks the splash as shown and clears the main handler, so showAd's timeout fallback
            // cannot call onAdClosed after exposure.
            override fun onAdExposed(cfg: AdConfiguration, ad: AdData) {
                splashShown = true
                handler.removeCallbacksAndMessages(null)
                val buyTracker = BuyTrackerModel.getInstance()
                when (ad) {
                    is TTSplashAdSource -> {
                        buyTracker.trackAdAction(1, 1, 0)
                    }

                    is LightTipFragment -> {
                        buyTracker.trackAdAction(
                            1,
                            1,
                            ad.getAdObj<GMSplashAd>().preEcpm.toFloat().toInt()
                        )
                    }

                    is ContainerAdSource -> {
                        buyTracker.trackAdAction(1, 1, 0)
                    }
                }
            }

            override fun onAdClosed(cfg: AdConfiguration, adData: AdData) {
                BuyTrackerModel.getInstance().clicked = false
                Log.w("BuyTrackerModel", "广告关闭，重置icClick")
                // Runs the callback most recently stored by showAdInContainer.
                adClosedCallback?.invoke()
            }

            // For a first ad, this hands off to the next display: it runs onSecondAd, cancels the
            // fallback, and re-shows the module's current source in the container saved by showAd.
            override fun onAdComplete(clickThrough: Int, adSource: AdData, isUserClick: Boolean, cfg: AdConfiguration) {
                adCompleted = true
                if (isSecondAd) return
                onSecondAdCallback?.invoke()
                handler.removeCallbacksAndMessages(null)
                if (container != null && adClosedCallback != null) showAdInContainer(container!!, adClosedCallback)
            }
        }
        set(value) {
            adModule?.removeListener(field)
            field = value
        }

    /**
     * Callbacks and isSecondAd are stored before any branch, so the listener sees the values from
     * the latest call.
     */
    fun showAd(
        container: ViewGroup,
        activity: Activity,
        onAdClosed: (() -> Unit)?,
        onAdShow: (() -> Unit)? = null,
        onSecondAd: (() -> Unit)? = null,
        isSec: Boolean = false
    ) {
        onAdShowCallback = onAdShow
        onSecondAdCallback = onSecondAd
        isSecondAd = isSec
        // The second-ad path only preloads and saves the container; it schedules no display and no
        // fallback.
        if (isSec) {
            preloadAd(activity)
            this.container = container
            return
        }
        if (splashShown) {
            onAdClosed?.invoke()
            return
        }
        val adShowing = showAdInContainer(container, onAdClosed)
        if (adShowing) return
        if (!useTimer) {
            preloadAd(activity)
        } else {
            // Poll every 500 ms until ads are enabled, then preload once
            val timer = Timer()
            // Runs on the Timer thread, first at once and then every 500 ms.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (!AdSetting.isAdEnabled() || !CusBuyModel.getInstance().isEnabled) return
                    preloadAd(activity)
                    secondAdShown = true
                    timer.cancel()
                }
            }, 0L, 500L)
            // After 10000 ms, ShowSecondAdTask stops the polling timer whether or not it has
            // preloaded.
            Timer().schedule(ShowSecondAdTask(timer, this, activity), 10000L)
        }
        // Saved for onAdComplete, which shows the next source here.
        this.container = container
        // With the default 10 s, onAdClosed runs after 10 s unless exposure or completion has
        // cleared the handler or tryShowSecondAd has been called.
        handler.postDelayed({ showIfNotSkipped(onAdClosed) }, timeoutMillis)
    }

    private fun showIfNotSkipped(onAdClosed: (() -> Unit)?) {
        if (!secondAdTried) onAdClosed?.invoke()
    }

    fun preloadAd(activity: Activity) {
        // Preloading is skipped entirely when AdProvider reports this ad kind disabled.
        if (!AdProvider.isSenAdEnabled()) return
        AdModuleManager.getInstance().preloadModule(sourceId, activity)
    }

    /**
     * Returns false only when the module has no source, after calling onAdClosed; if a source
     * exists but does not show, it clears isSecondAd, preloads again and still returns true.
     */
    fun tryShowSecondAd(container: ViewGroup, onAdClosed: () -> Unit, activity: Activity): Boolean {
        secondAdTried = true
        if (adModule?.adSource == null) {
            Log.e("adSplash", "tryShowSecondAd 里 adSource == null")
            onAdClosed()
            return false
        }
        onSecondAdCallback?.invoke()
        val adShowing = showAdInContainer(container, onAdClosed)
        if (!adShowing) {
            isSecondAd = false
            preloadAd(activity)
        }
        return true
    }

    // Stops the polling timer and preloads if polling never did
    private class ShowSecondAdTask(private val timer: Timer, private val splashAd: SplashAd, private val activity: Activity) : TimerTask() {
        /**
         * Stops the polling timer first so no further preload can start from it.
         */
        override fun run() {
            timer.cancel()
            if (!splashAd.secondAdShown) splashAd.preloadAd(activity)
            splashAd.secondAdShown = false
        }
    }

    /**
     * Returns true when a source was placed or handed a container, and false when the module has
     * none or only an unmatched type.
     */
    fun showAdInContainer(container: ViewGroup, onAdClosed: (() -> Unit)?): Boolean {
        // With no provider, an empty A/B value means skippable and otherwise only "1" does; for
        // example "0" gives false.
        val allowSkip = skipProvider?.invoke() ?: run {
            val readSkipButton = AbTestManager
                .getInstance(App.getAppContext())
                .getCfgValue(932, "skip_button")
            if (TextUtils.isEmpty(readSkipButton)) true else readSkipButton == "1"
        }
        "显示广告开关 >> $allowSkip"
        val adSource = adModule?.adSource
        adSource.toString()
        // Stored even when no source is found, so a later close or completion uses this callback.
        adClosedCallback = onAdClosed
        when (adSource) {
            is TTSplashAdSource -> {
                adSource.setShowSkip(allowSkip)
                val ttSplashAd = adSource.getAdObj<TTSplashAd>()
                val splashView = ttSplashAd?.splashView
                var success = false
                if (splashView != null) {
                    // A view can have only one parent; without removing it from the old parent,
                    // addView would throw IllegalStateException.
                    val parent = splashView.parent as ViewGroup?
                    if (parent != null) {
                        parent.removeView(splashView)
                    }
                    container.removeAllViews()
                    container.addView(splashView)
                    // When the skip button is hidden, the SDK's own countdown is turned off as
                    // well.
                    if (!adSource.isShowSkip()) {
                        ttSplashAd?.setNotAllowSdkCountdown()
                    }
                    ttSplashAd?.setSplashInteractionListener(TTSplashInteractionListener(adSource))
                    success = true
                }
                // Non-skippable ads get a close message 6000 ms later carrying the source.
                if (success && !allowSkip && !timeoutHandler.hasMessages(1)) {
                    timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler, 1, adSource), 6000L)
                }
                return success
            }

            is ContainerAdSource -> {
                // This branch reports success without checking whether showIn placed anything.
                adSource.showIn(container)
                if (!allowSkip && !timeoutHandler.hasMessages(1)) {
                    timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler, 1, adSource), 6000L)
                }
                return true
            }

            is LightTipFragment -> {
                adSource.setFlag(adSource.getFlag())
                val gmSplashAd = adSource.getAdObj<GMSplashAd>()
                // The shown flag keeps a repeated call from showing the same ad twice, but the
                // timeout may still be scheduled.
                if (!adSource.isShown()) {
                    container.removeAllViews()
                    gmSplashAd.setTTAdSplashListener(TTAdSplashListener(adSource, "adSplash"))
                    gmSplashAd.showAd(container)
                    adSource.setShown(true)
                }
                if (!allowSkip && !timeoutHandler.hasMessages(1)) {
                    timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler, 1, adSource), 6000L)
                }
                return true
            }
        }
        return false
    }

    // Closes a non-skippable splash ad once its display time has passed
    class TimeoutHandler : Handler() {
        /**
         * Only a TTSplashAdSource is closed; messages carrying the other source types are consumed
         * with no action.
         */
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == 1) {
                val adSource = msg.obj
                if (adSource is TTSplashAdSource) {
                    adSource.closeAd()
                }
            }
        }
    }

    companion object {
        /**
         * Renames the getter for Java, which would otherwise clash with getInstance().
         */
        @get:JvmName("currentInstance")
        var instance: SplashAd? = null

        /**
         * Creates a SplashAd with default arguments on first use; because instance is a public
         * var, callers can replace or clear it.
         */
        fun getInstance(): SplashAd {
            if (instance == null) {
                synchronized(SplashAd::class.java) {
                    if (instance == null) {
                        instance = SplashAd()
                    }
                }
            }
            return instance!!
        }
    }
}
