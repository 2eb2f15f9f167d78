// Stand-in for the GroMore (msdk) rewarded video ad: plays its mediation ad as a plain timed dialog.
package com.bytedance.msdk.api.reward

import android.app.Activity
import core.sdk.ads.module.source.DialogAdData

class TTRewardAd(private val data: DialogAdData) {
    /** The ad's price estimate; the stand-in sells nothing. */
    val preEcpm: String = "0"

    fun showRewardAd(activity: Activity) {
        data.show(activity)
    }
}
