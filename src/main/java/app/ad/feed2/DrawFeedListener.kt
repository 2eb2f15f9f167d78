/*
 * Handles TTAdSdk express draw-feed results for a DrawFeedLoader. A load error sends exception 18
 * to the loader's listener. Otherwise every returned ad gets an interaction listener and is
 * rendered. Each render success or failure counts toward one RenderBatch sized to the list. Clicks
 * are forwarded to the AdData registered for that ad under position 8001.
 */
package app.ad.feed2

import android.view.View
import app.lib.ad.core.AdManager
import app.lib.ad.core.registry.AdRegistry
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class DrawFeedListener(private val loader: DrawFeedAd.DrawFeedLoader) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String) {
        loader.listener?.onException(18)
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
        // An empty list returns without notifying the loader's listener.
        if (ads.isEmpty()) {
            return
        }

        // A single batch is shared by every ad in this result, so completion waits for all of
        // them.
        val renderBatch = loader.RenderBatch(ads.size)
        for (ad in ads) {
            ad.setCanInterruptVideoPlay(true)
            ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdShow(view: View, type: Int) {
                }

                // The registry cast expects an AdRegistry. A click does nothing when no record
                // matches the ad.
                override fun onAdClicked(view: View, type: Int) {
                    (AdManager.getInstance().adRegistry as AdRegistry).find(ad, 8001)?.adData?.onAdClicked()
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                    //没渲染出来
                    renderBatch.renderedCount.addAndGet(1)
                    renderBatch.checkComplete()
                }

                /**
                 * 渲染成功回调
                 */
                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    // The ad is added before the count rises, so the checkComplete call that
                    // reaches the total includes it.
                    renderBatch.renderedAds.add(ad)
                    renderBatch.renderedCount.addAndGet(1)
                    renderBatch.checkComplete()
                }
            })
            // render() produces the onRenderSuccess or onRenderFail callback that advances the
            // batch.
            ad.render()
        }
    }
}
