/*
 * Each call builds and shows a fresh dialog, which its OK button dismisses.
 */
package lib.money.ui.signin.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.prisanex.xeffect.R

/** Explains the sign-in rules (seven days in a row unlock every effect) after the first sign-in award. */
class GuideDialog {
    fun show(activity: Activity) {
        // A finishing activity can no longer host a new window, so the guide is skipped then.
        if (activity.isFinishing) return
        val dialog = Dialog(activity, R.style.MoneyDialog)
        dialog.setContentView(R.layout.dialog_money_guide)
        dialog.findViewById<TextView>(R.id.guide_dlg_btn_ok).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
