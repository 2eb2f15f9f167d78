/*
 * A dialog anchored to the bottom of the screen and as wide as the screen, which collects a name
 * and an account. On confirm it checks that both are non-empty and hands them to listener. An
 * empty field shows a toast and stops. Nothing here dismisses the dialog on confirm, so the
 * listener decides when it closes.
 */
package quaverix.withdraw.ui

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import common.util.AppGlobals
import base.dialog.BaseDialog
import quaverix.R
import com.common.base.util.NetworkUtils
internal class WithdrawAccountDialog(context: Context) : BaseDialog(context) {


    var listener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.quaverix_withdraw_account_dialog_layout
    }

    override fun bindViews(view: View) {
        val format = context.resources.getString(R.string.withdraw_account_dialog_tip_item1)
        val str =
            java.lang.String.format(format)
        val tvTip = findViewById<TextView>(R.id.tv_tip)
        tvTip.text = Html.fromHtml(str)

        // Window setup happens in bindViews: bottom gravity, no decor padding so the screen-width
        // attribute fills edge to edge, and wrap-content height. window!! throws if the dialog has
        // no window.
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = AppGlobals.getScreenWidth(context)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        findViewById<TextView>(R.id.bt_confirm).setOnClickListener { v -> handleConfirmClick(v) }
        findViewById<ImageView>(R.id.close).setOnClickListener { v -> handleCloseClick(v) }
    }

    fun handleCloseClick(view: View) {
        dismiss()
    }

    fun handleConfirmClick(view: View) {
        val etWeixinName = findViewById<EditText>(R.id.et_name)
        val aliname = etWeixinName.getText().toString()
        val etAliPayName = findViewById<EditText>(R.id.et_account)
        val aliPayName = etAliPayName.getText().toString()
        // The name is checked before the account, so when both are empty only the name toast
        // appears.
        if (TextUtils.isEmpty(aliname)) {
            NetworkUtils.showToast(context.getText(R.string.withdraw_toast_name_cannot_empty))
            return
        }
        if (TextUtils.isEmpty(aliPayName)) {
            NetworkUtils.showToast(
                context.getText(R.string.withdraw_toast_account_cannot_empty)
            )
            return
        }
        listener?.onConfirm(aliname,aliPayName)
    }

    interface OnConfirmListener {
        fun onConfirm(aliName: String, aliPayName: String)
    }

}
