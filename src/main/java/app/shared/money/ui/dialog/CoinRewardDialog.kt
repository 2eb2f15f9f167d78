/*
 * A dialog that cannot be cancelled: back and outside touches do not close it, only the close
 * button does, which calls onClose and then dismisses. The open button calls onConfirm and then
 * coinRewardDialogListener but leaves the dialog open. The owner must then dismiss it or call
 * hideProgress to remove the progress cover.
 */
package app.shared.money.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.prisanex.xeffect.R
import lib.money.MoneyIds

/**
 * The new-user money box: offers its coins for watching a video. onConfirm (or
 * coinRewardDialogListener) runs on the open button, onClose on the close button; the progress
 * cover shows while the video loads.
 */
class CoinRewardDialog(activity: Activity, val entrance: String) : Dialog(activity, R.style.MoneyDialog) {

    var onConfirm: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null
    var coinRewardDialogListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_coin_reward)
        setCancelable(false)
        findViewById<TextView>(R.id.coin_reward_dlg_btn_open).setOnClickListener {
            onConfirm?.invoke()
            coinRewardDialogListener?.invoke()
        }
        findViewById<View>(R.id.coin_reward_dlg_close).setOnClickListener {
            onClose?.invoke()
            dismiss()
        }
    }

    fun hideProgress() {
        findViewById<FrameLayout>(MoneyIds.progress_bar).visibility = View.GONE
    }
}
