/*
 * Reacts to banner ad events for RedPacketTaskFragment by showing or hiding banner_ad_container
 * and releasing the fragment's bannerAd. A show event puts the ad in the container only when the
 * fragment allows a banner; otherwise bannerPending is set. Close and finish both mark the AdData
 * consumed and release the ad, while a load failure empties the container. Every view lookup is
 * null-safe, so events that arrive after the fragment's view is gone do nothing.
 */
package quaverix.redpacket.task

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import coolsdk.lib.money.IdRes

internal class BannerAdCallback(private val fragment: RedPacketTaskFragment) : AdListenerBase() {
    override fun onAdLoadFailed(scheduleConfId: Int, msg: String?, ad: AdConfiguration) {
        // post runs the clearing on the UI thread through the container's message queue, whichever
        // thread delivers the failure.
        fragment.view?.findViewById<FrameLayout>(IdRes.banner_ad_container)?.post {
            clearBannerAd(fragment)
        }
    }

    override fun onAdClose(ad: AdConfiguration, data: AdData) {
        data.consumed = true
        fragment.view?.findViewById<FrameLayout>(IdRes.banner_ad_container)?.visibility = View.GONE
        fragment.bannerAd?.release()
    }

    override fun onAdShowed(scheduleConfId: Int, data: AdData, fresh: Boolean, ad: AdConfiguration) {
        if (fragment.canShowBanner()) {
            val show = fragment.bannerAd?.showAd(fragment.view?.findViewById<ViewGroup>(IdRes.banner_ad_container), null)
            // show is null when bannerAd is null; null and false both hide the container.
            if (show == true) {
                fragment.view?.findViewById<FrameLayout>(IdRes.banner_ad_container)?.visibility = View.VISIBLE
            } else {
                fragment.view?.findViewById<FrameLayout>(IdRes.banner_ad_container)?.visibility = View.GONE
            }
        } else {
            fragment.bannerPending = true
        }
    }

    override fun onAdFinished(ad: AdConfiguration, data: AdData) {
        data.consumed = true
        fragment.bannerAd?.release()
    }

    companion object {
        fun clearBannerAd(fragment: RedPacketTaskFragment) {
            fragment.view?.findViewById<FrameLayout>(IdRes.banner_ad_container)?.removeAllViews()
            fragment.view?.findViewById<FrameLayout>(IdRes.banner_ad_container)?.visibility = View.GONE
        }
    }
}
