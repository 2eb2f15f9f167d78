/*
 * Shows a full-screen dialog with an error message and a confirm button. The text and click
 * handler are applied in show() after super.show(), so both are set up each time the dialog is
 * displayed.
 */
package app.effect.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ViewIds
import base.dialog.BaseDialog
import com.prisanex.xeffect.R

class ErrorDialog(context: Context, private val errorMsg: String) : BaseDialog(context) {
    var onConfirm: (() -> Unit)? = null
    override fun show() {
        super.show()
        findViewById<TextView>(ViewIds.effect_error_tv_msg).text = errorMsg
        findViewById<TextView>(ViewIds.effect_error_tv_confirm).setOnClickListener {
            // invoke returns Unit, never null, so dismiss runs only when onConfirm is null. A set
            // callback must close the dialog itself if needed.
            this.onConfirm?.invoke() ?: dismiss()
        }
    }

    override fun initView(view: View?) {
        window?.attributes?.also { attr ->
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = attr
        }
    }


    override fun getLayoutId(): Int {

        return R.layout.effect_error_dialog

    }
}
