/*
 * An AdController for one reward position, built on the application context; the activity is kept
 * only in activityRef, as a WeakReference. The companion loadAd links the controller's listener to
 * an Rx emitter. A loaded ad is emitted and then the emitter completes, and a failure goes through
 * tryOnError, so an emitter that is already disposed does not throw. Each show runs onAdShown,
 * while onAdPrepare and onAdFailed are only stored here for observers such as RewardAdObserver.
 */
package app.ad

import adkit.core.AdController
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import android.app.Activity
import core.sdk.ads.module.source.AdData
import io.reactivex.ObservableEmitter
import java.lang.ref.WeakReference

/**
 * A page's reward video: loaded for the page's activity (held weakly) and shown there once it is
 * ready; onAdPrepare runs when it is ready, onAdShown when it is shown, onAdFailed when it is not
 * to be had.
 */
class RewardAdHelper(activity: Activity, adId: Int, moduleId: Int) :
    AdController(activity.applicationContext, adId, moduleId, "RewardAdHelper") {

    @JvmField
    var onAdPrepare: Runnable? = null

    @JvmField
    var onAdShown: Runnable? = null

    @JvmField
    var onAdFailed: Runnable? = null

    @JvmField
    var activityRef = WeakReference(activity)

    companion object {
        /** Loads an ad for [activity]; the loaded ad goes to [emitter], a failed load is its error. */
        @JvmStatic
        fun loadAd(helper: RewardAdHelper, activity: Activity, emitter: ObservableEmitter<Any>) {
            helper.setAdListener(object : AdListenerBase() {
                override fun onAdLoaded(type: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
                    emitter.onNext(data)
                    // Completing right after the single item means the observer receives exactly
                    // one ad per load.
                    emitter.onComplete()
                }

                override fun onAdFail(code: Int, msg: String?, configuration: AdConfiguration) {
                    // A null msg gives an Exception with a null message.
                    emitter.tryOnError(Exception(msg))
                }

                override fun onAdShown(configuration: AdConfiguration, data: AdData) {
                    helper.onAdShown?.run()
                }
            })
            // The activity passed here is used only for this load; activityRef is not read in the
            // code shown here.
            helper.loadAd(activity)
        }
    }
}
