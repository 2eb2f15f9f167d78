/*
 * Inflates the close-ad popup's layout and exposes its ad container and the ad manager; both are
 * properties that are looked up again on each read.
 */
package core.app.effect.ad.popup

import android.content.Context
import android.view.ViewGroup
import base.dialog.BaseDialog
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.closedialog.CloseDialogAdMgr
import core.sdk.ads.ITaskHost

/**
 * The ad popup shown when a dialog is closed: [container] (an ad view) shows the ad that
 * [adTaskHost] has loaded. [listener] hears the popup's dismissal.
 */
class CloseAdDialog(context: Context) : BaseDialog(context) {

    var listener: (() -> Unit)? = null

    /** The close control's clickable share, in percent, when no A/B value sets it. */
    val defaultCloseAreaPercent = 100

    val adTaskHost: ITaskHost
        get() = CloseDialogAdMgr.getInstance()

    val container: ViewGroup?
        get() = findViewById(R.id.close_ad_dialog_ad_view)

    init {
        // Registered once at creation; the lambda reads the field when the dialog is dismissed, so
        // a listener assigned later is still called.
        setOnDismissListener { listener?.invoke() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_close_ad
}
