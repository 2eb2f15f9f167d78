/*
 * A BaseDialog-styled dialog whose confirm image and exit text both dismiss it before calling
 * onConfirm or onCancel. The companion's dismiss does not close the dialog. It only makes the exit
 * text visible, and does nothing when the dialog is not showing.
 */
package app.recommend.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ViewIds
import com.prisanex.xeffect.R

/**
 * Dialog that recommends an effect when leaving a screen: a banner image, a confirm button, an ad
 * container and an exit text that appears after a delay.
 */
class RecommendResultDialog(activity: Activity) : Dialog(activity, R.style.BaseDialog) {

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    init {
        setContentView(R.layout.recommend_result_dialog)
        findViewById<ImageView>(R.id.iv_confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
        findViewById<TextView>(ViewIds.recommend_result_exit).setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
    }

    companion object {
        /**
         * Lets the user dismiss the dialog: reveals the exit text, hidden when the dialog opens.
         */
        fun dismiss(dialog: RecommendResultDialog) {
            // A dialog that is not on screen is left as it is, so its exit text keeps whatever
            // visibility it had.
            if (dialog.isShowing) {
                dialog.findViewById<TextView>(ViewIds.recommend_result_exit).visibility = View.VISIBLE
            }
        }
    }
}
