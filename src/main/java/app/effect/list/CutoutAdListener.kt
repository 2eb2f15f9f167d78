/*
 * Drives the fragment's cutout banner container from ad callbacks, sharing the host's bannerAd and
 * adClosed flag. A load shows the banner and makes the container visible only if show returns
 * true. Close and dismiss empty and hide the container, and close also destroys the banner. A
 * failure hides the container through a posted task.
 */
package app.effect.list

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds
import adsdk.listener.AdListenerBase
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
class CutoutAdListener(private val host: GalberioResultFragment) : AdListenerBase() {
    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        // The !! throws when the host has no view or the container is missing, so these callbacks
        // expect the fragment view to exist.
        host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = View.GONE
        host.bannerAd?.destroy()
    }

    override fun onAdDismissed(configuration: AdConfiguration, data: AdData) {
        host.adClosed = true
        host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = View.GONE

    }

    override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) {
        // The posted hide uses safe calls, so it does nothing if the view is gone by the time it
        // runs.
        host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.post {
            hideCutoutAdContainer(host)
        }
    }

    override fun onAdLoaded(code: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        val ret = host.bannerAd?.show(host.view?.findViewById<ViewGroup>(ViewIds.cutout_ad_container), layoutParams)
        // ret is null when bannerAd or the view is null, and null counts as a failed show.
        if (true == ret) {
            host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = View.VISIBLE
        } else {
            host.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = View.GONE
        }
        host.adClosed = false
    }

    private fun hideCutoutAdContainer(fragment: GalberioResultFragment) {
        fragment.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)?.removeAllViews()
        fragment.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)?.visibility = View.GONE
    }

}
