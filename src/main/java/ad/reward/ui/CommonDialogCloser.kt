/*
 * Close listener that releases the ad data first, then removes the hosted ad view and dismisses
 * the dialog it was bound to.
 */
package ad.reward.ui

import android.widget.FrameLayout
import app.ViewIds
import adsdk.core.AdCloseListener
import core.sdk.ads.module.source.AdData

class CommonDialogCloser(val adSource: AdData, val dialog: AdDialog) : AdCloseListener {


    override fun onClose() {
        adSource.destroy()

        dialog.findViewById<FrameLayout>(ViewIds.dialog_root_view).removeAllViews()
        dialog.dismiss()
    }
}
