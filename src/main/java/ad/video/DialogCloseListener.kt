/*
 * Turns an ad's close event into AdDialog.close() for the dialog it was built with.
 */
package ad.video

import adsdk.core.AdCloseListener
class DialogCloseListener(private val dialog: AdDialog) : AdCloseListener {
    override fun onClose() {
        dialog.close()
    }
}
