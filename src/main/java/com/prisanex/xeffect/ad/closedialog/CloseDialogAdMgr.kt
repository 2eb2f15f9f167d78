/*
 * Sets up a lazily created, process-wide ad manager for the close dialog. The base manager
 * receives fixed ids and a tag. When the manager's ad module is initialized, this class attaches a
 * shared configurator and a default strategy. The configurator requests banner-express or native
 * ads and preloads images and icons. It also builds a TouTiao slot for a single ad that uses
 * express banners and stops waiting after five seconds.
 */
package com.prisanex.xeffect.ad.closedialog

import android.content.Context
import base.app.effect.ad.BaseAdMgr
import adsdk.core.AdModule
import base.sdk.ad.module.config.TaskConfig
import base.sdk.ad.module.listener.TaskConfigurator
import base.sdk.ad.module.listener.TaskListenerBase
import base.sdk.ad.module.strategy.AdStrategyWrapper
import base.sdk.ad.module.strategy.DefaultAdStrategy
import base.sdk.ad.module.type.AdConfigId
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.params.AdSet
import com.cs.bd.ad.sdk.TouTiaoAdCfg
import com.prisanex.xeffect.App

class CloseDialogAdMgr(context: Context) : BaseAdMgr(context, 1033, 9923, "CloseDialogAdMgr", true) {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still create a
         * single instance bound to the application context.
         */
        private val instance: Lazy<CloseDialogAdMgr> = lazy {
            CloseDialogAdMgr(App.getContext())
        }

        @JvmStatic
        fun getInstance(): CloseDialogAdMgr {
            return instance.value
        }
    }

    override fun onInitModule(module: AdModule, lifeCycle: TaskListenerBase) {
        // The base setup runs first, and the configurator and strategy are then set on the module.
        super.onInitModule(module, lifeCycle)
        module.setConfigurator(CloseDialogAdConfigurator.instance)
        val env = DefaultAdStrategy()
        module.strategy = AdStrategyWrapper(env)
    }

    class CloseDialogAdConfigurator : TaskConfigurator {

        companion object {
            /**
             * One stateless configurator instance is shared by every module that uses it.
             */
            val instance: CloseDialogAdConfigurator = CloseDialogAdConfigurator()
        }

        override fun configure(configParams: TaskConfig) {
            configParams.adSet = AdSet.Builder()
                    .add(AdConfigId.BANNER_EXPRESS)
                    .add(AdConfigId.NATIVE)
                    .build()
            configParams.preloadImage = true
            configParams.preloadIcon = true

            // The slot asks for one ad per load, an express view 290 wide with height given as 0,
            // and images accepted at 600 by 400.
            configParams.touTiaoAdCfg = TouTiaoAdCfg(
                    AdSlot.Builder()
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(
                                    290F,
                                    0F
                            )
                            .setImageAcceptedSize(
                                    600,
                                    400
                            )
                            .build()
            ).apply {
                /**
                 * 是否使用自定义模板
                 */
                setUseBannerAdExpress(true)
            }
            // Loading stops waiting for the ad after five seconds.
            configParams.timeoutSeconds = 5
        }
    }
}
