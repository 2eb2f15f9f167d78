/*
 * Opens the rule window with the scratch guide text; each call builds and shows a new window.
 */
package app.lib.money.ui.page.dialog

import android.app.Activity
import com.prisanex.xeffect.R
import scratch.RuleDialog

/** How a scratch card is played, in the rule window. */
class GuideDialog {
    fun show(activity: Activity) = RuleDialog(activity, 0, R.string.quaverix_scratch_guide).show()
}
