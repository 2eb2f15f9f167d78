package quaverix.withdraw.ui.adflow

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.nordelor.libcoolmoney.ad.adview.InteractionFlowAdView
import quaverix.R

/**
 * A dialog that shows one flow (native) ad under an optional header: the host binds the ad into
 * [flowAdView] and shows the dialog; the ad's close dismisses it (AdFlowCallback).
 */
class AdFlowDialog(activity: Activity) : Dialog(activity, R.style.BaseDialog) {
    val headerLayout: View?
    val flowAdView: InteractionFlowAdView?

    /** The share (percent) of the close control that answers a touch, unless A/B config 908 gives one. */
    val defaultCloseAreaPercent = 100

    init {
        setContentView(R.layout.quaverix_ad_flow_dialog)
        headerLayout = findViewById(R.id.ad_flow_header)
        flowAdView = findViewById(R.id.ad_flow_view)
    }
}
