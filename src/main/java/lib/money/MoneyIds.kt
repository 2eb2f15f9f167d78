/*
 * Exposes the dialogs' progress bar id as a static field for Java callers.
 */
package lib.money

import com.prisanex.xeffect.R

/** View ids of the coin dialogs. */
object MoneyIds {
    @JvmField
    val progress_bar = R.id.money_dialog_progress
}
