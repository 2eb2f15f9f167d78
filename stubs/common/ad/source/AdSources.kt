// Stand-in for the maker's ad mediation SDK: the kinds of loaded ads that the app's feed ad views
// bind, under those views' names (the same classes as the mediation's other names).
package common.ad.source

import android.content.Context
import android.view.View
import android.view.ViewGroup
import core.sdk.ads.module.source.AdData

/** A self-rendered native (GDT) ad. */
typealias AdSource = base.sdk.ad.module.data.NativeAdData

/** An interstitial rendered into an app view. */
typealias CustomAdSource = h.c.e.e.s.TtInteractionAdSource

/** An ad that brings its own view. */
typealias SelfRenderAdSource = h.c.e.e.s.CustomViewAdSource

/** A view ad of another network. */
typealias GenericAdSource = base.ad.sdk.source.ViewAdSource

/**
 * A template (express) ad: its rendered view goes into the app's container, as wide as the
 * express width (dp) its slot asks for.
 */
class ExpressAdSource(type: Int) : AdData(type) {
    override fun getAdView(context: Context): View = super.getAdView(context).also {
        val width = module?.configuration?.touTiaoAdCfg?.adSlot?.expressWidth ?: 0f
        it.minimumWidth = (width * context.resources.displayMetrics.density).toInt()
    }

    fun showAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean =
        container != null && showIn(container, params)
}
