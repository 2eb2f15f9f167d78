/*
 * Shows, hides and empties the cutout_ad_container frame of a CutoutResultFragment as ad callbacks
 * arrive. A load asks the fragment's adManager to show into that frame, and the frame stays
 * visible only if show returns true; a close, dismissal or failure empties and hides it. Dismissal
 * sets the fragment's adClosed flag, a load clears it, and only a close destroys adManager.
 */
package app.cutout.result

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ViewIds
import adsdk.listener.AdListenerBase
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData

class CutoutAdListener(val adContainer: CutoutResultFragment) : AdListenerBase() {
    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        // Needs the fragment's view and its container: view?. gives null when the view is gone,
        // and !! then throws NullPointerException.
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
        adContainer.adManager?.destroy()
    }

    override fun onAdDismissed(configuration: AdConfiguration, data: AdData) {
        // adClosed is set true here and reset to false when an ad loads.
        adContainer.adClosed = true

        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.removeAllViews()
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
    }

    override fun onAdFailed(errorCode: Int, msg: String?, configuration: AdConfiguration) {
        // The container lookup here still uses !!, but the posted clearAdContainer runs later and
        // uses safe calls.
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.post {
            clearAdContainer(adContainer)
        }
    }

    override fun onAdLoaded(loadedType: Int, data: AdData, isPreload: Boolean, configuration: AdConfiguration) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        // Comparing with true makes a null adManager count as a failed show, which hides the
        // frame.
        if (adContainer.adManager?.show(adContainer.view?.findViewById(ViewIds.cutout_ad_container), layoutParams) == true) {
            adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.VISIBLE
        } else {
            adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)!!.visibility = android.view.View.GONE
        }
        // Each load resets adClosed.
        adContainer.adClosed = false
    }

    private fun clearAdContainer(adContainer: CutoutResultFragment) {
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)?.removeAllViews()
        adContainer.view?.findViewById<FrameLayout>(ViewIds.cutout_ad_container)?.visibility = android.view.View.GONE
    }
}
