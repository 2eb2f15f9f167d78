/*
 * Contract for a guide dialog that reports either a chosen style or a dismissal.
 */
package app.ui.guide

interface GuideDialog {

    fun setOnSelectCallback(callback: (style: Int) -> Unit)

    fun setOnDismissCallback(callback: () -> Unit)

    fun show()

    fun isShowing(): Boolean
}
