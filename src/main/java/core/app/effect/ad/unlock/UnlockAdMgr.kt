/*
 * Wraps a RewardVideoAdManager. The finish listener is registered at construction and removed in
 * release(). show() stores the reward type before showing, so the finish callback posts the type
 * of the latest show. release() also destroys the underlying manager.
 */
package core.app.effect.ad.unlock

import ad.reward.ui.RewardVideoAdManager
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.nordelor.base.bus.EventBus
import com.prisanex.xeffect.ad.unlock.LockEvent
import core.sdk.ads.module.source.AdData

/**
 * The rewarded video that unlocks an effect: once a video shown for a reward type has played
 * through, a [LockEvent] of that type goes out on the event bus.
 */
class UnlockAdMgr(context: Context, configId: Int, moduleId: Int) {
    private val adManager = RewardVideoAdManager(context, configId, moduleId)
    /**
     * Stays -1 until the first show(). Only one type is tracked, so a second show() before the
     * first video finishes relabels the first video's event.
     */
    private var rewardType = -1

    private val rewardListener = object : AdListenerBase() {
        override fun onAdFinish(configuration: AdConfiguration, data: AdData) {
            EventBus.getInstance().post(LockEvent(rewardType))
        }
    }

    init {
        adManager.addAdListener(rewardListener)
    }

    /** Loads and shows a video for [rewardType]; [loadingState] (if any) tells while it loads. */
    fun show(activity: Activity, loadingState: MutableLiveData<Boolean>?, rewardType: Int) {
        this.rewardType = rewardType
        adManager.show(activity, loadingState, rewardType)
    }

    fun release() {
        adManager.removeAdListener(rewardListener)
        adManager.destroy()
    }
}
