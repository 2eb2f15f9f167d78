package common.app.base.ad.dialog

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import adsdk.core.AdCloseListener
import com.prisanex.xeffect.ad.adview.CommonAdView
import core.sdk.ads.module.source.AdData

/**
 * A dialog that hosts an information-flow (native) ad in the app's ad card; closing the card
 * closes the dialog.
 */
open class InfoFlowDialog(private val activity: Activity) : Dialog(activity) {

    /**
     * Puts [data] into the dialog, with the close button's clickable area at [closeAreaPercent];
     * false when the ad could not be shown.
     */
    fun setupAd(tag: String, data: AdData, closeAreaPercent: Int): Boolean {
        val adView = CommonAdView(activity)
        adView.setActivity(activity)
        val shown = adView.showAd(tag, data, object : AdCloseListener {
            override fun onClose() = dismiss()
        }, 2)
        if (shown) {
            adView.setCloseAreaPercent(closeAreaPercent)
            setContentView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return shown
    }
}
