/*
 * Drives the visibility of the cartoon result fragment's ad container from ad SDK callbacks. A
 * loaded ad is handed to the fragment's adHelper, and the container is shown only if show returns
 * true, while failure, click and close empty and hide it. It also sets the fragment's adClosed
 * flag and releases adHelper when the ad closes.
 */
package app.effect.cartoon.result

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
class CartoonAdListener(private val fragment: CartoonResultFragment) : AdListenerBase() {
    override fun onAdLoaded(
        unitIndex: Int,
        source: AdData,
        open: Boolean,
        config: AdConfiguration
    ) {
        val params =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.gravity = Gravity.CENTER
        // A null adHelper gives null here, which hides the container just like a refused show.
        val contained =
            fragment.adHelper?.show(fragment.view?.findViewById(ViewIds.cartoon_ad_container), params)
        // The !! lookups throw if the fragment's view is gone, so these callbacks need a live
        // view.
        if (contained == true) {
            fragment.view?.findViewById<FrameLayout>(ViewIds.cartoon_ad_container)!!.visibility = View.VISIBLE
        } else {
            fragment.view?.findViewById<FrameLayout>(ViewIds.cartoon_ad_container)!!.visibility = View.GONE
        }
        fragment.adClosed = false
    }

    override fun onAdFailed(errorCode: Int, message: String?, configuration: AdConfiguration) {
        // The clearing runs later on the container's message queue and looks the view up again
        // with a safe call, in case it is gone by then.
        fragment.view?.findViewById<FrameLayout>(ViewIds.cartoon_ad_container)!!.post {
            //隐藏广告
            fragment.view?.findViewById<FrameLayout>(
                ViewIds.cartoon_ad_container)
                ?.apply {
                    removeAllViews()
                    visibility = View.GONE
                }
        }
    }

    override fun onAdClicked(configuration: AdConfiguration, source: AdData) {
        fragment.adClosed = true
        fragment.view?.findViewById<FrameLayout>(ViewIds.cartoon_ad_container)!!.apply {
            removeAllViews()
            visibility = View.GONE
        }
    }

    override fun onAdClosed(configuration: AdConfiguration, source: AdData) {
        fragment.view?.findViewById<FrameLayout>(ViewIds.cartoon_ad_container)!!.apply {
            removeAllViews()
            visibility = View.GONE
        }
        fragment.adHelper?.release()
    }
}
