/*
 * Forwards an AdControlCloseView close tap to the BaseAdView's listener at tap time, if one is
 * set.
 */
package app.ad.feed

import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView

class CloseListener(
    private val baseAdView: BaseAdView
) : AdControlCloseView.OnClickCloseListener {
    override fun onClose() {
        baseAdView.listener?.onClose()
    }
}
