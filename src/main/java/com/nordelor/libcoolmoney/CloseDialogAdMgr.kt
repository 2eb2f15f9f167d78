/*
 * Keeps one lazily created ad task host. When its module initialises, the host registers a config
 * callback and a wrapped default load strategy. The callback fills the task config with an ordered
 * list of ad sources, the hot-ad and preload flags, a TouTiao ad slot config and a timeout.
 * getInstance builds the host on first use from AdGlobals.appContext, so that context must be set
 * before the first call.
 */
package com.nordelor.libcoolmoney

import android.app.Activity
import android.content.Context
import core.ads.manager.AdTaskHost
import adsdk.core.AdModule
import base.sdk.ad.module.config.TaskConfig
import app.core.ad.module.listener.ConfigParamsCallback
import base.sdk.ad.module.listener.TaskListenerBase
import common.sdk.ad.core.source.AdSources
import core.ads.manager.task.strategy.DefaultLoadStrategy
import core.ads.manager.task.strategy.LoadStrategyWrapper
import app.core.common.base.env.AdGlobals
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg

class CloseDialogAdMgr(context: Context) :
    AdTaskHost(context, 8043, 10013, "CloseDialogAdMgr") {

    override fun onInit(module: AdModule, adLifeCycle: TaskListenerBase) {
        super.onInit(module, adLifeCycle)
        module.setConfigCallback(object : ConfigParamsCallback {
            override fun onConfigParams(configParams: TaskConfig) {
                // Ad sources are added to the set in this order, starting with DEFAULT and ending
                // with AVAZU.
                configParams.adSet = AdSet.Builder()
                    .add(AdSources.DEFAULT)
                    .add(AdSources.GDT)
                    .add(AdSources.PANGLE)
                    .add(AdSources.ADX)
                    .add(AdSources.BAIDU)
                    .add(AdSources.AVAZU).build()
                configParams.hotAd = true
                configParams.preload = true

                // Asks for one deep-link-capable ad, with an express view size of 290 by 0 and an
                // image size of 600 by 400.
                val ttConfig = TouTiaoAdCfg(
                    AdSlot.Builder().setSupportDeepLink(true).setAdCount(1)
                        .setExpressViewAcceptedSize(290f, 0f)
                        .setImageAcceptedSize(600, 400).build()
                )
                ttConfig.setUseBannerAdExpress(true)
                configParams.touTiaoAdCfg = ttConfig
                configParams.timeout = 5
            }

        })

        module.strategy = LoadStrategyWrapper(DefaultLoadStrategy())
    }

    override fun onActivityAttached(activity: Activity) {
        super.onActivityAttached(activity)

    }

    override fun onRelease() {
        super.onRelease()

    }

    companion object {
        @JvmStatic
        fun getInstance(): CloseDialogAdMgr {
            return instance.value
        }

        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls to getInstance
         * still share one instance.
         */
        private val instance: Lazy<CloseDialogAdMgr> = lazy {
            CloseDialogAdMgr(AdGlobals.appContext)
        }
    }
}
