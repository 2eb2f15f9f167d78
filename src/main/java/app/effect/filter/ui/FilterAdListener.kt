/*
 * Reacts to ad callbacks for the host fragment's bottom ad by showing or hiding its ad container.
 * A load places bottomAd in the container at full width and centred, and shows the container only
 * if show reports true. A close clears, hides and destroys the ad, and a click clears and hides it
 * and sets adClosed. A failure hides the container later through the container's message queue.
 */
package app.effect.filter.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
class FilterAdListener(val adHost: FilterResultFragment) : AdListenerBase() {

    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        // The !! here and below throws if the fragment has no view when the callback arrives; only
        // onAdFailed tolerates a missing view.
        adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)!!.removeAllViews()
        adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)!!.visibility = View.GONE
        adHost.bottomAd?.destroy()
    }

    override fun onAdClicked(configuration: AdConfiguration, data: AdData) {
        adHost.adClosed = true
        adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)!!.removeAllViews()
        adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)!!.visibility = View.GONE
    }

    override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) {
        adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)?.post {
            adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)?.removeAllViews()
            adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)?.visibility =
                View.GONE
        }
    }

    override fun onAdLoaded(index: Int, data: AdData, loaded: Boolean, configuration: AdConfiguration) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        // result is null when bottomAd is null, and the check below then hides the container.
        val result = adHost.bottomAd?.show(
            adHost.view?.findViewById<ViewGroup>(ViewIds.filter_ad_container),
            lp
        )
        if (result == true) {
            adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)!!.visibility =
                View.VISIBLE
        } else {
            adHost.view?.findViewById<FrameLayout>(ViewIds.filter_ad_container)!!.visibility =
                View.GONE
        }
        adHost.adClosed = false
    }
}
