/*
 * Dialog fragment base whose dismissDialog closes the dialog only while it is attached, allowing
 * state loss.
 */
package app.feature.tab

import androidx.fragment.app.DialogFragment

/**
 * Base of the dialogs shown over the main screen's tabs.
 */
open class TabItemInfo : DialogFragment() {

    /**
     * Closes the dialog; safe to call after the state was saved.
     */
    fun dismissDialog() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }
}
