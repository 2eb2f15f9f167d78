/*
 * Drives the aging result fragment's bottom-ad container from ad SDK callbacks. A load shows the
 * host's bottomAd into the container and then makes the container visible or gone, depending on
 * whether show returned true. Close, dismiss and failure all clear the container's children and
 * hide it. The listener shares host.adClosed with the fragment, setting it to false on load and to
 * true on dismiss.
 */
package app.aging.result

import android.view.View
import android.view.Gravity
import android.widget.FrameLayout
import app.ViewIds
import adsdk.listener.AdListenerBase
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
class AgingAdListener(@JvmField val host: AgingResultFragment) : AdListenerBase() {
    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        resetAdContainer(host)
        // The ad is destroyed only after its views have been detached from the container; nothing
        // happens if bottomAd is null.
        host.bottomAd?.destroy()
    }

    override fun onAdDismissed(configuration: AdConfiguration, data: AdData) {
        host.adClosed = true
        resetAdContainer(host)
    }

    override fun onAdFailed(errorCode: Int, errorMessage: String?, configuration: AdConfiguration) {
        // The reset is posted to the container's queue, not run inline. Requires the fragment
        // view; skipped if it is gone.
        host.view?.findViewById<FrameLayout>(ViewIds.aging_ad_container)?.post { AgingAdListener.resetAdContainer(host) }
    }

    override fun onAdLoaded(errorCode: Int, data: AdData, fromCache: Boolean, configuration: AdConfiguration) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        // This is true only when bottomAd exists and show returns true, so a null bottomAd or a
        // null view hides the container.
        val show = host.bottomAd?.show(host.view?.findViewById(ViewIds.aging_ad_container), lp) == true

        if (show) {
            // The !! throws if the fragment view has gone by the time the ad loads.
            host.view?.findViewById<FrameLayout>(ViewIds.aging_ad_container)!!.visibility = View.VISIBLE
        } else {
            host.view?.findViewById<FrameLayout>(ViewIds.aging_ad_container)!!.visibility = View.GONE
        }
        host.adClosed = false
    }

    companion object {
        /**
         * This does nothing when the fragment has no view, because of the safe calls.
         */
        private fun resetAdContainer(fragment: AgingResultFragment) {
            fragment.view?.findViewById<FrameLayout>(ViewIds.aging_ad_container)?.removeAllViews()
            fragment.view?.findViewById<FrameLayout>(ViewIds.aging_ad_container)?.visibility = View.GONE
        }
    }
}
