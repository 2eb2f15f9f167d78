/*
 * Extends AdController for one banner slot. attachModule limits the module to the ADMOB source.
 * showAd wraps the loaded ad data in an exit-page ad view and swaps it into the container. The
 * banner width changes only after AdConfig.setBannerSize has been called; otherwise the caller's
 * layout params are used unchanged.
 */
package core.app.main.ad.manager

import adkit.core.AdController
import adsdk.core.AdModule
import adsdk.core.callback.AdCallback
import adsdk.core.config.AdConfiguration
import adsdk.core.source.AdSourceType
import android.content.Context
import android.view.ViewGroup
import com.cs.bd.ad.params.AdSet
import com.nordelor.task.core.ad.AdListener
import com.prisanex.xeffect.ad.AdCloseCallback
import com.prisanex.xeffect.ad.adview.AppExitAdView

/**
 * One banner position of a page: loads the native ad of [adId] from module [moduleId] and shows it
 * in the page's container, drawn by the exit page's ad view, at the width its [adConfig] asks for.
 * [disAnim] marks a position shown without the page's entry animation.
 */
class AdManager(context: Context, adId: Int, moduleId: Int, val disAnim: Boolean = false) :
    AdController(context, adId, moduleId, "AdManager") {

    /**
     * Built at construction from the controller's configuration; it has no banner size until
     * setBannerSize is called.
     */
    val adConfig: AdConfig? = AdConfig(configuration)

    override fun attachModule(module: AdModule, adLifeCycle: AdCallback) {
        super.attachModule(module, adLifeCycle)
        // Runs after the base attach, so the module is already attached when its ad set is limited
        // to the ADMOB source.
        module.configure { it.adSet = AdSet.Builder().add(AdSourceType.ADMOB).build() }
    }

    /** The ad view's close control closes the ad and empties the container. */
    override fun showAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean {
        val data = adData ?: return false
        if (container == null) return false
        val size = adConfig?.bannerSize
        if (params != null && size != null) {
            // Converts dp to pixels: a 320 dp width at density 2.0 gives 640 px. The height is
            // left as the caller set it.
            params.width = (size.width * container.resources.displayMetrics.density).toInt()
        }
        val adView = AppExitAdView(container.context, null)
        val close = AdCloseCallback(data, container)
        val shown = adView.showAd(tag, data, object : AdListener() {
            override fun onAdClose() = close(0)
        })
        if (shown) {
            // Only a shown ad clears the container, so a failed show leaves the previous content
            // in place.
            container.removeAllViews()
            if (params != null) container.addView(adView, params) else container.addView(adView)
        }
        return shown
    }

    /** The position's settings on top of its module configuration. */
    class AdConfig(val configuration: AdConfiguration) {
        var bannerSize: BannerSize? = null
            private set

        fun setBannerSize(size: BannerSize) {
            bannerSize = size
        }
    }
}
