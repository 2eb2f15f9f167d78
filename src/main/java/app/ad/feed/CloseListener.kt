package app.ad.feed

import com.nordelor.libcoolmoney.ad.adview.AdControlCloseView

/**
 * Reads listener on each click, so the listener from a later bind applies.
 */
class CloseListener(
    private val baseAdView: BaseAdView
) : AdControlCloseView.OnClickCloseListener {
    override fun onClickClose() {
        baseAdView.listener?.onClose()
    }
}
