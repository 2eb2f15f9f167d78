package lib.money.ui.reward

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import adkit.core.AdController
import core.sdk.ads.module.source.AdData

/**
 * Shows a coin dialog's banner: requests it on attach, puts it into the container once loaded,
 * hides the container on failure or close, and lets the manager go on detach.
 */
class DialogBannerBinder(private val adMgr: AdController, private val container: FrameLayout) {

    private val listener = object : AdListenerBase() {
        override fun onAdLoaded(items: List<AdData>?, exception: Exception?) {
            container.removeAllViews()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            container.visibility = if (adMgr.showAd(container, params)) View.VISIBLE else View.GONE
        }

        override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) {
            container.visibility = View.GONE
        }

        override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
            container.visibility = View.GONE
        }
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
