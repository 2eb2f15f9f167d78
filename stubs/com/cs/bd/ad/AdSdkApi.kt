// Stand-in for the maker's ad SDK (com.cs.bd.ad): its start and settings. It keeps what it is
// started with and reports key behaviours (ad shows and clicks of every module) to a listener.
package com.cs.bd.ad

import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import android.content.Context
import app.lib.ad.core.AdManager
import com.cs.bd.ad.manager.adcontrol.KeyBehaviorType
import com.cs.bd.ad.params.ClientParams
import core.sdk.ads.module.source.AdData

object AdSdkApi {
    var processName: String? = null
        private set
    var goId: String? = null
        private set
    var googleId: String? = null
        private set
    var channel: String? = null
        private set
    var clientParams: ClientParams? = null
        private set
    private var keyBehaviorListener: ((KeyBehaviorType) -> Unit)? = null

    private val behaviorReporter = object : AdListenerBase() {
        override fun onAdShow(configuration: AdConfiguration, data: AdData) {
            keyBehaviorListener?.invoke(KeyBehaviorType.AD_SHOW)
        }

        override fun onAdClick(configuration: AdConfiguration, data: AdData) {
            keyBehaviorListener?.invoke(KeyBehaviorType.AD_CLICK)
        }
    }

    @JvmStatic
    fun initSDK(
        context: Context, processName: String?, goId: String?, googleId: String?,
        channel: String?, params: ClientParams
    ) {
        this.processName = processName
        this.goId = goId
        this.googleId = googleId
        this.channel = channel
        this.clientParams = params
    }

    @JvmStatic
    fun setClientParams(context: Context, params: ClientParams) {
        clientParams = params
    }

    @JvmStatic
    fun setKeyBehaviorListener(context: Context, listener: (KeyBehaviorType) -> Unit) {
        keyBehaviorListener = listener
        AdManager.getInstance().addAdListener(behaviorReporter)
    }
}
