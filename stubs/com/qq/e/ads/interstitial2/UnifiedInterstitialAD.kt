// Stand-in for the Tencent GDT interstitial ad: shows its mediation ad as a plain dialog.
package com.qq.e.ads.interstitial2

import android.app.Activity
import core.sdk.ads.module.source.DialogAdData

class UnifiedInterstitialAD(private val data: DialogAdData) {
    /** The ad's price; the stand-in sells nothing. */
    val ecpm: Int = 0

    fun showAsPopupWindow(activity: Activity) {
        data.show(activity)
    }

    fun close() = data.close()
}
