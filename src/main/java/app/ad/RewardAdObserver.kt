/*
 * The observer side of RewardAdHelper.loadAd. onNext first runs the helper's onAdPrepare and then
 * shows the ad according to its type; an ad that is neither ActivityVideoAd nor DialogAdData is
 * not shown. Errors run the onAdFailed passed to this constructor, not the helper's field of the
 * same name.
 */
package app.ad

import adsdk.module.data.ActivityVideoAd
import android.app.Activity
import core.sdk.ads.module.source.DialogAdData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Hears a reward video's load: a loaded ad is ready (onAdPrepare) and shown on [activity] for
 * [rewardValue]; a failed or timed-out load runs [onAdFailed].
 */
class RewardAdObserver(
    private val helper: RewardAdHelper,
    private val rewardValue: Int,
    private val activity: Activity,
    private val onAdFailed: Runnable?
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: Any) {
        helper.onAdPrepare?.run()
        when (t) {
            is ActivityVideoAd -> t.show(activity, rewardValue)
            is DialogAdData -> t.show(activity)
        }
    }

    override fun onError(e: Throwable) {
        onAdFailed?.run()
    }

    override fun onComplete() {}
}
