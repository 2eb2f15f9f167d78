/*
 * A message dialog with up to two buttons. Callers set contentText, the button texts and
 * confirmAction before calling show(), which copies the texts into the layout and hides any button
 * whose text is empty. Either button dismisses the dialog; confirm first runs confirmAction if one
 * is set.
 */
package quaverix.withdraw.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import base.dialog.BaseDialog
import quaverix.R

class AuthFailureDialog(context: Context) : BaseDialog(context) {
    var contentText: String = ""
    var confirmText: String = ""
    var cancelText: String = ""
    var confirmAction: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_auth_failure
    }

    override fun show() {
        // Texts are applied after super.show(), so changing a field while the dialog is open has
        // no effect until show() is called again.
        super.show()
        findViewById<TextView>(R.id.dlg_content_tv).text = contentText
        findViewById<TextView>(R.id.dlg_define_btn_tv).text = confirmText
        findViewById<TextView>(R.id.dlg_cancel_btn_tv).text = cancelText
        if (confirmText.isEmpty()) {
            findViewById<TextView>(R.id.dlg_define_btn_tv).visibility = View.GONE
        }
        if (cancelText.isEmpty()) {
            findViewById<TextView>(R.id.dlg_cancel_btn_tv).visibility = View.GONE
        }
    }

    override fun bindViews(view: View) {
        findViewById<TextView>(R.id.dlg_define_btn_tv).setOnClickListener {
            handleConfirmClick(it)
        }
        findViewById<TextView>(R.id.dlg_cancel_btn_tv).setOnClickListener {
            handleCancelClick(it)
        }
    }

    private fun handleConfirmClick(view: View) {
        confirmAction?.invoke()
        dismiss()
    }

    private fun handleCancelClick(view: View) {
        dismiss()
    }
}
