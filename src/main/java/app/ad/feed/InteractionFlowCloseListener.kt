/*
 * Works the same way as InteractionFlowCloseHandler: a close click calls onAdClose on the view's
 * adListener when one exists.
 */
package app.ad.feed

import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.nordelor.libcoolmoney.ad.adview.InteractionFlowAdView

/**
 * 信息流公用的关闭监听器
 */
class InteractionFlowCloseListener(val adView: InteractionFlowAdView) : AdControlCloseView.OnClickCloseListener {

    override fun onClose() {
        adView.adListener?.onAdClose()
    }
}
