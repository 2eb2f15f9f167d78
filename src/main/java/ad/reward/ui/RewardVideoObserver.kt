/*
 * Drives one reward-video request on the UI side. onSubscribe raises the loading flag, onNext
 * shows the loaded ad in the way its data type needs, and onComplete or onError lowers the flag
 * and detaches the manager's adLoader. RewardVideoAdManager emits at most one ad and then
 * completes, so onNext runs before onComplete. A load failure, a rejected source id or the
 * 8-second timeout reaches onError instead.
 */
package ad.reward.ui

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.prisanex.xeffect.R
import app.ad.AdProvider
import core.sdk.ads.module.source.ActivityVideoAdData
import core.sdk.ads.module.source.AdData
import core.sdk.ads.module.source.CallbackVideoAdData
import core.sdk.ads.module.source.DirectVideoAdData
import core.sdk.ads.module.source.FullVideoAdListenerAdapter
import core.sdk.ads.module.source.KsRewardInteractionListener
import core.sdk.ads.module.source.KsRewardVideoAdData
import core.sdk.ads.module.source.MsdkFullVideoAdData
import core.sdk.ads.module.source.SceneRewardAdData
import core.sdk.common.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RewardVideoObserver(
    private val loadingState: MutableLiveData<Boolean>?,
    private val manager: RewardVideoAdManager,
    private val adType: Int,
    private val activity: Activity
) : Observer<AdData> {

    /**
     * Runs on the thread that subscribes, before loading starts, so the flag is up while the ad
     * loads.
     */
    override fun onSubscribe(d: Disposable) {
        loadingState?.setValue(true)
    }

    override fun onError(e: Throwable) {
        loadingState?.setValue(false)
        manager.removeAdListener(manager.adLoader)
        // When the switch is off, loadAd has already cleared the flag and never loaded, so the
        // request ends here by timeout with no toast.
        if (AdProvider.applyOtherAdSwitch(manager.adSwitchKey, true)) {
            ToastUtil.show(R.string.result_ad_load_fail, Toast.LENGTH_SHORT)
        }
        if (adType == 12) {
            activity.finish()
        }
    }

    override fun onComplete() {

        loadingState?.setValue(false)
        manager.removeAdListener(manager.adLoader)
    }

    override fun onNext(rewardVideoAd: AdData) {
        // If the manager's weak activity is gone, nothing is shown, though onComplete still clears
        // the flag. Most branches then show the ad on the activity passed to this observer.
        val activity: Activity? = manager.activityRef.get()
        activity?.let {
            if (rewardVideoAd is SceneRewardAdData) {
                rewardVideoAd.show(it, adType)
            } else if (rewardVideoAd is DirectVideoAdData) {
                rewardVideoAd.scene = adType
                rewardVideoAd.showAd()
            } else if (rewardVideoAd is ActivityVideoAdData) {
                rewardVideoAd.show(this.activity)
            } else if (rewardVideoAd is CallbackVideoAdData) {
                // extra, like scene above, carries adType so the manager's onAdShow can read it
                // back.
                rewardVideoAd.extra = adType
                rewardVideoAd.show(
                    this.activity,
                    manager.tag,
                    RewardVideoCompleteListener(manager, loadingState, adType, this.activity)
                )
            } else if (rewardVideoAd is MsdkFullVideoAdData) {
                rewardVideoAd.extra = adType
                val callBack = RewardFullVideoListener(manager, loadingState, this.activity)
                val fullVideoAd: TTFullVideoAd = rewardVideoAd.getFullVideoAd()
                // When the ad is not ready, nothing is shown for this request.
                if (fullVideoAd.isReady) {
                    fullVideoAd.showFullAd(this.activity, FullVideoAdListenerAdapter(callBack, rewardVideoAd))
                }
            } else if (rewardVideoAd is KsRewardVideoAdData) {
                rewardVideoAd.extra = adType
                val listener = KsRewardVideoListener(loadingState, manager)
                val ksAd = rewardVideoAd.rawAd as KsRewardVideoAd
                // The listener is attached before showRewardVideoAd so the show's callbacks reach
                // KsRewardVideoListener.
                ksAd.setRewardAdInteractionListener(
                    KsRewardInteractionListener(rewardVideoAd, listener)
                )
                ksAd.showRewardVideoAd(this.activity, null)
            }
        }
    }
}
