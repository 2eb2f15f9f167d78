/*
 * A full-width dialog anchored at the bottom that shows rule text from a string resource. In that
 * text, @appName is replaced by the app's label and @taskCount by the given count. The close
 * button dismisses it.
 */
package scratch

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import lib.suite.money.R

class RuleDialog(context: Context, val taskCount: Int, strRes: Int) : Dialog(context, R.style.BaseDialog) {
    init {
        setContentView(R.layout.quaverix_rule_win_layout)
        findViewById<View>(R.id.btn_close)?.let {
            it.setOnClickListener {
                onCloseClicked(this)
            }
        }
        // Removing the decor padding and setting MATCH_PARENT width lets the dialog span the
        // screen from edge to edge at the bottom.
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        val str = context.getString(strRes)
        var appName = ""
        // If the label lookup throws, @appName is replaced with an empty string.
        try {
            appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (ignore: java.lang.Exception) {
        }
        // For example, "Play @taskCount times" with taskCount 5 becomes "Play 5 times".
        val text = str.replace("@appName", appName).replace("@taskCount", "$taskCount")
        findViewById<TextView>(R.id.scratch_rule_text).text = text
    }

    companion object {

        fun onCloseClicked(dialog: RuleDialog) {
            dialog.dismiss()
        }
    }
}
