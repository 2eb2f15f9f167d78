/*
 * Builds the dialog in its constructor from dialog_unlock_success with the BaseDialog style. Both
 * the OK view and a touch outside dismiss it. The activity must not be null, because of the !!.
 */
package app.effect.core.util

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.prisanex.xeffect.R

/** Tells the user that the template is unlocked after the reward video; a tap closes it. */
class UnlockSuccessDialog(activity: Activity?) : Dialog(activity!!, R.style.BaseDialog) {
    init {
        setContentView(R.layout.dialog_unlock_success)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.unlock_success_ok).setOnClickListener { dismiss() }
    }
}
