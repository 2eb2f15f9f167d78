// Stand-in for the maker's ad mediation SDK: routes a module's events to [listener], logging each
// under [tag]. Set as AdConfiguration.adListener, it takes the owner's place as first hearer.
package adsdk

import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import android.content.Context
import android.util.Log
import core.sdk.ads.module.source.AdData

class AdListenerAdapter(private val listener: AdCallback, val tag: String, val context: Context) : AdCallback {
    override fun onAdLoaded(type: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
        Log.d(tag, "loaded $type")
        AdCallback.loaded(listener, data, cached, configuration)
    }

    override fun onAdFail(code: Int, msg: String?, configuration: AdConfiguration) {
        Log.d(tag, "failed $code $msg")
        AdCallback.failed(listener, code, msg, configuration)
    }

    override fun onShowFailed(code: Int, msg: String?, configuration: AdConfiguration) =
        listener.onShowFailed(code, msg, configuration)

    override fun onAdShow(configuration: AdConfiguration, data: AdData) {
        Log.d(tag, "shown")
        AdCallback.shown(listener, data, configuration)
    }

    override fun onAdClick(configuration: AdConfiguration, data: AdData) =
        AdCallback.clicked(listener, data, configuration)

    override fun onAdFinish(configuration: AdConfiguration, data: AdData) =
        AdCallback.completed(listener, data, configuration)

    override fun onAdClose(configuration: AdConfiguration, data: AdData) {
        Log.d(tag, "closed")
        AdCallback.closed(listener, data, configuration)
    }
}
