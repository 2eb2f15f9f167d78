/*
 * Sets up an ad task host for interstitial and native-express ads and keeps two flags. adShown
 * follows the load outcome: it is set when an ad loads and cleared when a load fails. resumed
 * follows the observed lifecycle owner through its ON_RESUME and ON_PAUSE events. initModule
 * installs the private configurator and a wrapped default load strategy after the base setup.
 */
package com.prisanex.xeffect.ad.wallpaper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import core.ads.manager.AdTaskHost
import adsdk.core.AdModule
import core.ads.manager.task.callback.AdConfigurator
import base.sdk.ad.module.listener.TaskListenerBase
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import core.ads.manager.task.strategy.DefaultLoadStrategy
import core.ads.manager.task.strategy.LoadStrategyWrapper
import core.ads.manager.task.type.AdTypes

/**
 * Wallpaper set save ad manager.
 */
@Deprecated(message = "never used")
class WallpaperSetSaveAdMgr protected constructor() :
    AdTaskHost(null, 0, 0, null),
    LifecycleObserver {

    /**
     * Despite its name, it tracks load results: true after onAdLoaded, false after onAdFailed.
     */
    var adShown = false

    /**
     * True between ON_RESUME and ON_PAUSE of the observed owner.
     */
    var resumed = false

    override fun initModule(module: AdModule, adLifeCycle: TaskListenerBase) {
        super.initModule(module, adLifeCycle)
        module.setConfigurator(WallpaperSetSaveAdConfig)
        module.loadStrategy = LoadStrategyWrapper(DefaultLoadStrategy())
    }

    /**
     * Ad request config.
     */
    private object WallpaperSetSaveAdConfig : AdConfigurator {

        /**
         * Requests interstitial and native-express types with auto-load, preload and caching on;
         * the TT slot settings match the video template manager's.
         */
        override fun configure(configParams: TaskConfig) {
            // ad set
            configParams.adSet = AdSet.Builder()
                .add(AdTypes.INTERSTITIAL)
                .add(AdTypes.NATIVE_EXPRESS)
                .build()
            configParams.autoLoad = true
            configParams.preloadEnabled = true
            configParams.cacheEnabled = true
            // tt sdk config
            configParams.touTiaoAdCfg = TouTiaoAdCfg(
                AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 400)
                    .setExpressViewAcceptedSize(290f, 0f)
                    .setAdCount(1)
                    .build()
            ).apply {
                setUseBannerAdExpress(true)
                setUseInterstitialAdExpress(true)
            }
        }
    }

    /**
     * A failed load clears adShown.
     */
    override fun onAdFailed(code: Int, message: String?, configuration: TaskConfig) {
        super.onAdFailed(code, message, configuration)
        adShown = false
    }

    override fun onAdLoaded(configuration: TaskConfig, data: TaskData) {
        super.onAdLoaded(configuration, data)
        adShown = true
    }

    /**
     * Activity onResume, resumed state.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
    }

    /**
     * Activity onPause, pause state.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed = false
    }

    /**
     * The ON_DESTROY handler has an empty body, so neither flag is reset on destroy.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
    }
}
