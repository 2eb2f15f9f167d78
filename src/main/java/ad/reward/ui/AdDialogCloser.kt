/*
 * On close, destroys the ad data, empties the dialog's ad container and then dismisses the dialog,
 * in that order.
 */
package ad.reward.ui

import android.widget.FrameLayout
import app.ViewIds
import adsdk.core.AdCloseListener
import core.sdk.ads.module.source.AdData

class AdDialogCloser(val adSource: AdData, val dialog: AdDialog) : AdCloseListener {
    override fun onClose() {
        adSource.destroy()
        dialog.findViewById<FrameLayout>(ViewIds.dialog_root_view).removeAllViews()
        dialog.dismiss()
    }
}
