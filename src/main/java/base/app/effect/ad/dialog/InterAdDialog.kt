package base.app.effect.ad.dialog

import android.app.Activity
import common.app.base.ad.dialog.InfoFlowDialog
import core.sdk.ads.module.source.AdData

/**
 * The interstitial's native-ad dialog.
 */
class InterAdDialog(activity: Activity) : InfoFlowDialog(activity) {
    fun bind(tag: String, data: AdData, closeAreaPercent: Int): Boolean = setupAd(tag, data, closeAreaPercent)
}
