// Stand-in for the maker's ad SDK (com.cs.bd.ad): its start and settings. It keeps what it is
// started with, registers the SDK's screen on/off receiver (ScreenBroadCast) once, and reports key
// behaviours (ad shows and clicks of every module) to a listener.
package com.cs.bd.ad

import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cs.bd.mopub.utils.ScreenBroadCast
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
        val screen = ScreenBroadCast.getInstance(context)
        synchronized(screen.lock) {
            if (!screen.registered) {
                val receiver = screen.ScreenBroadcastReceiver()
                val filter = IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) }
                screen.appContext.registerReceiver(receiver, filter)
                screen.receivers.add(receiver)
                screen.registered = true
            }
        }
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
