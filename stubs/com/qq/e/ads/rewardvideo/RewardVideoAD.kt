// Stand-in for the Tencent GDT rewarded video ad: plays its mediation ad as a plain timed dialog.
package com.qq.e.ads.rewardvideo

import android.app.Activity
import core.sdk.ads.module.source.DialogAdData

class RewardVideoAD(private val data: DialogAdData) {
    /** The ad's price; the stand-in sells nothing. */
    val ecpm: Int = 0

    fun showAD(activity: Activity) {
        data.show(activity)
    }
}
