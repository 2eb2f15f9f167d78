/*
 * Shows or hides the fragment's ad container as ad events arrive. A successful load puts the ad in
 * the container, while a close, click or failure empties and hides it. The listener uses the
 * fragment's adLoader and adClosed fields: a click sets adClosed to true and the next load sets it
 * back to false.
 */
package app.effect.hair.adapter

import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.ViewIds

class HairColorAdListener(
    val fragment: HairColorResultFragment
) : AdListenerBase() {

    /**
     * Unlike a click, closing also releases the loader after the container is emptied.
     */
    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!
            .removeAllViews()
        fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!.visibility =
            View.GONE
        fragment.adLoader?.release()
    }

    override fun onAdClicked(configuration: AdConfiguration, data: AdData) {
        fragment.adClosed = true
        fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!
            .removeAllViews()
        fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!.visibility =
            View.GONE
    }

    /**
     * The removal is posted to the container's message queue. The lookups inside use safe calls,
     * so the deferred code does nothing if the view is gone by then.
     */
    override fun onAdFailed(errorCode: Int, errorMsg: String?, configuration: AdConfiguration) {
        fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!.post {
            fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)
                ?.removeAllViews()
            fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)?.visibility =
                View.GONE
        }
    }

    override fun onAdLoaded(
        adType: Int,
        data: AdData,
        isPreload: Boolean,
        configuration: AdConfiguration
    ) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        // showAd's result is null when there is no loader. The container becomes visible only for
        // true, so both null and false hide it.
        val added = fragment.adLoader?.showAd(
            fragment.view?.findViewById(ViewIds.hair_color_ad_container),
            lp
        )
        if (added == true) {
            fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!.visibility =
                View.VISIBLE
        } else {
            fragment.view?.findViewById<FrameLayout>(ViewIds.hair_color_ad_container)!!.visibility =
                View.GONE
        }
        fragment.adClosed = false

    }
}
