/*
 * Bottom-anchored confirmation dialog whose confirm button defers to confirmListener and whose
 * cancel button just dismisses.
 */
package quaverix.withdraw.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import common.util.AppGlobals
import base.dialog.BaseDialog
import quaverix.R

/**
 * 提现确认弹窗
 */
class WithdrawConfirmDialog(context: Context?) : BaseDialog(context) {
    var confirmListener: View.OnClickListener? = null
    override fun onViewCreated(view: View) {
        // Zeroing the decor padding lets the screen-width attributes fill the whole bottom edge;
        // throws if the dialog has no window.
        window!!.let {
            it.setGravity(Gravity.BOTTOM)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = AppGlobals.getScreenWidth(context)
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
        findViewById<TextView>(R.id.bt_ok).setOnClickListener { v: View -> onConfirmClicked(v) }
        findViewById<TextView>(R.id.bt_no).setOnClickListener { v: View -> onCancelClicked(v) }
    }

    override fun getLayoutId(): Int {
        return R.layout.quaverix_withdraw_confirm_dialog_layout
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
    }

    private fun onConfirmClicked(view: View?) {
        // onClick returns Unit, so when a listener is set the dialog is not dismissed here and the
        // listener must close it; only a null listener dismisses.
        confirmListener?.onClick(view) ?: dismiss()
    }

}
