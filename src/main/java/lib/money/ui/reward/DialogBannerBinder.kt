/*
 * attach registers the load listener before asking the controller to show, so the listener is in
 * place before the request is made; detach unregisters it and destroys the controller. Every
 * failure, close or click ends in hide, which empties and collapses the container.
 */
package lib.money.ui.reward

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import adkit.core.AdController
import com.nordelor.libcoolmoney.ad.adview.BaseAdView
import com.nordelor.task.core.ad.AdListener
import core.sdk.ads.module.source.AdData

/**
 * Shows a coin dialog's ad: requests it on attach and, once loaded, draws it with the dialog's
 * own ad view ([adView]; an ad of a kind that view doesn't draw goes in as the manager shows it);
 * hides the container on failure or close, and lets the manager go on detach.
 */
class DialogBannerBinder(
    private val adMgr: AdController,
    private val container: FrameLayout,
    private val adView: (Context) -> BaseAdView
) {

    /**
     * Handed to the dialog's ad view, so a click or a close on the drawn ad hides it too.
     */
    private val closeListener = object : AdListener() {
        override fun onAdClicked() = hide()

        override fun onAdClose() = hide()
    }

    private val listener = object : AdListenerBase() {
        override fun onAdLoaded(items: List<AdData>?, exception: Exception?) {
            // Cleared first, so a second load replaces the earlier ad instead of stacking under
            // it.
            container.removeAllViews()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            val view = adView(container.context)
            val shown = if (view.bindAdSource(adMgr.tag, adMgr.adData, closeListener)) {
                container.addView(view, params)
                true
            } else {
                // Here the controller draws the ad itself, and its answer decides whether the
                // container shows.
                adMgr.showAd(container, params)
            }
            container.visibility = if (shown) View.VISIBLE else View.GONE
        }

        override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) = hide()

        override fun onAdClosed(configuration: AdConfiguration, data: AdData) = hide()
    }

    private fun hide() {
        container.removeAllViews()
        container.visibility = View.GONE
    }

    fun attach() {
        adMgr.addAdListener(listener)
        adMgr.showForActivity()
    }

    fun detach() {
        adMgr.removeAdListener(listener)
        adMgr.destroy()
    }
}
