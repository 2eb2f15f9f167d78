package core.app.base.ad.dialog

import android.app.Activity
import common.app.base.ad.dialog.InfoFlowDialog
import core.sdk.ads.module.source.AdData

/** The information-flow ad dialog, under the names the video-template ads use. */
class InfoFlowAdDialog(activity: Activity) : InfoFlowDialog(activity) {
    fun bindAd(tag: String, data: AdData, closeAreaPercent: Int): Boolean = setupAd(tag, data, closeAreaPercent)
}
