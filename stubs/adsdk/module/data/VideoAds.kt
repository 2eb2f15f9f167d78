// Stand-in for the maker's ad mediation SDK: rewarded videos that carry a reward value. The
// value is earned (rewardAmount) only once the video has played through.
package adsdk.module.data

import android.app.Activity
import core.sdk.ads.module.source.VideoAdData

abstract class RewardValueVideoAd(type: Int) : VideoAdData(type) {
    var rewardValue = 0
    /** The reward earned: the value once the video has played through, else 0. */
    val rewardAmount: Int get() = if (completed) rewardValue else 0
}

/** Shown on an activity the caller passes, with its reward value. */
open class ActivityVideoAd(type: Int) : RewardValueVideoAd(type) {
    fun show(activity: Activity, rewardValue: Int): Boolean {
        this.rewardValue = rewardValue
        return show(activity)
    }
}

/** Shown on the activity its module was loaded for, with a reward value set beforehand. */
open class PresetVideoAd(type: Int) : RewardValueVideoAd(type) {
    fun show(): Boolean {
        val activity = module?.activity
        if (activity == null) {
            notifyShowFailed("no activity")
            return false
        }
        return show(activity)
    }
}
