/*
 * Shows the fragment's bottom ad inside the young_ad_container frame and hides and empties that
 * frame when loading fails or the ad goes away. Every callback reaches the container through
 * host.view, so nothing happens when the fragment has no view. onAdLoaded clears host.adClosed and
 * onHidden sets it, so the fragment can tell whether the ad was dismissed. onAdClosed also
 * destroys bottomAd.
 */
package app.effect.age.viewmodel

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds
import adsdk.listener.AdListenerBase
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
internal class YoungAdListener(private val host: YoungResultFragment) : AdListenerBase() {
    override fun onAdLoaded(index: Int, data: AdData, isFromCache: Boolean, configuration: AdConfiguration) {
        val adLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        adLayoutParams.gravity = Gravity.CENTER
        // When bottomAd is null, shown is null, which counts as not shown and hides the container.
        val shown = host.bottomAd?.show(
            host.view?.findViewById<ViewGroup>(ViewIds.young_ad_container),
            adLayoutParams
        )
        if (shown == true) {
            host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.visibility = View.VISIBLE
        } else {
            host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.visibility = View.GONE
        }
        host.adClosed = false
    }

    override fun onAdLoadFailed(index: Int, message: String?, configuration: AdConfiguration) {
        // The clearing is posted to the container's queue rather than run at once. If the view or
        // container is missing, nothing is posted.
        host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.post {
            clearAdContainer(host)
        }
    }

    override fun onHidden(configuration: AdConfiguration, data: AdData) {
        host.adClosed = true
        host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.removeAllViews()
        host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.visibility = View.GONE
    }

    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.removeAllViews()
        host.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)?.visibility = View.GONE
        // Unlike onHidden, this path leaves host.adClosed unchanged.
        host.bottomAd?.destroy()
    }

    private fun clearAdContainer(fragment: YoungResultFragment) {
        val container = fragment.view?.findViewById<FrameLayout>(ViewIds.young_ad_container)
        container?.removeAllViews()
        container?.visibility = View.GONE
    }
}
