/*
 * Handles GDT native ad events for the feed. A click is reported to the AdData and then treated as
 * closing the ad through the view's adListener, while exposure and status changes are ignored.
 */
package app.ad.feed

import com.nordelor.libcoolmoney.ad.adview.InteractionFlowAdView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import core.sdk.ads.module.source.AdData
/**
 * 信息流公用的广点通广告点击监听器
 */
class InteractionFlowClickListener(val adSource: AdData, val adView: InteractionFlowAdView) : NativeADEventListener {

    override fun onADClicked() {
        adSource.onClicked()

        adView.adListener?.onAdClose() // 点击了广告，广告关闭

        "onADClicked:  clickUrl: ${NativeUnifiedADData.ext["clickUrl"]}".let { }
    }

    override fun onADError(error: AdError) {
        error.errorCode
        error.errorMsg
    }

    override fun onADExposed() {}

    override fun onADStatusChanged() {}
}
