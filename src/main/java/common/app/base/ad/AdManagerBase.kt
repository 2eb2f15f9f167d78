/*
 * Extends the gated ad base with a way to wait for one ad load through an Rx SingleEmitter. It
 * also re-exposes the inherited tag as logTag.
 */
package common.app.base.ad

import android.content.Context
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import app.ad.GatedAdBase
import core.sdk.ads.module.source.AdData
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Base of the main screen's interstitial managers: one ad position whose sensitive ads wait for
 * the privacy/channel switch.
 */
abstract class AdManagerBase(
    context: Context,
    configId: Int,
    moduleId: Int,
    logTag: String,
    sensitive: Boolean
) : GatedAdBase(context, configId, moduleId, logTag, sensitive) {

    val logTag: String
        get() = tag

    /**
     * Hands the next loaded ad to [emitter] and requests one; disposing the result stops
     * listening.
     */
    fun registerAdListener(emitter: SingleEmitter<AdData>): Disposable {
        val listener = object : AdCallback {
            override fun onAdLoaded(type: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
                // The listener removes itself before emitting, so a later load cannot reach the
                // emitter again.
                removeAdListener(this)
                emitter.onSuccess(data)
            }
        }
        addAdListener(listener)
        // The listener is added before the load starts, so a load that finishes at once is not
        // missed.
        loadAd()
        // Disposing removes the listener, which stops the wait when there is a time-out or an
        // unsubscribe.
        return Disposables.fromAction { removeAdListener(listener) }
    }
}
