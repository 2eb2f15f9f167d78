package app.ad.feed

import com.nordelor.libcoolmoney.ad.adview.AdControlCloseView
import com.nordelor.libcoolmoney.ad.adview.InteractionFlowAdView

/**
 * 信息流公用的关闭监听器
 */
class InteractionFlowCloseListener(val adView: InteractionFlowAdView) : AdControlCloseView.OnClickCloseListener {

    /**
     * Forwards a close click; does nothing when the view has no adListener.
     */
    override fun onClickClose() {
        adView.adListener?.onAdClose()
    }
}
