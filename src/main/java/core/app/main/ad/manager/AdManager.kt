package core.app.main.ad.manager

import adkit.core.AdController
import adsdk.core.config.AdConfiguration
import android.content.Context
import android.view.ViewGroup

/**
 * One banner position of a page: loads the ad of [adId] from module [moduleId] and shows it in the
 * page's container, at the width its [adConfig] asks for. [disAnim] marks a position shown without
 * the page's entry animation.
 */
class AdManager(context: Context, adId: Int, moduleId: Int, val disAnim: Boolean = false) :
    AdController(context, adId, moduleId, "AdManager") {

    val adConfig: AdConfig? = AdConfig(configuration)

    override fun showAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean {
        val size = adConfig?.bannerSize
        if (container != null && params != null && size != null) {
            params.width = (size.width * container.resources.displayMetrics.density).toInt()
        }
        return super.showAd(container, params)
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
