/*
 * Keeps the hair style page's bottom ad container and the fragment's adClosed flag in step with
 * the banner. A load shows the ad through adHelper and clears adClosed. A failure, click or close
 * empties and hides the container. A click or close also sets adClosed, and a close releases the
 * helper.
 */
package app.hairstyle.result

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adsdk.core.config.AdConfiguration
import adsdk.listener.AdListenerBase
import com.prisanex.xeffect.R
import core.sdk.ads.module.source.AdData

/**
 * The hair style page's bottom banner: a loaded ad goes into the ad container; a click or a close
 * takes it away and marks the page to load a new one when it is shown again.
 */
class BottomAdListener(private val fragment: HairStyleResultFragment) : AdListenerBase() {

    /**
     * Looked up on every use, so once the fragment's view is gone it is null and every step on it
     * does nothing.
     */
    private val container: FrameLayout?
        get() = fragment.view?.findViewById(R.id.cartoon_ad_container)

    override fun onAdLoaded(type: Int, data: AdData, cached: Boolean, configuration: AdConfiguration) {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        // Any result but true, including a missing helper, leaves the container hidden.
        val shown = fragment.adHelper?.show(container, params) == true
        container?.visibility = if (shown) View.VISIBLE else View.GONE
        fragment.adClosed = false
    }

    override fun onAdLoadFailed(code: Int, msg: String?, configuration: AdConfiguration) {
        // Hidden on the container's next message rather than at once; with no container, nothing
        // happens.
        container?.post { hide() }
    }

    override fun onAdClicked(configuration: AdConfiguration, data: AdData) {
        fragment.adClosed = true
        hide()
    }

    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {
        fragment.adClosed = true
        hide()
        fragment.adHelper?.release()
    }

    private fun hide() {
        container?.apply {
            removeAllViews()
            visibility = View.GONE
        }
    }
}
