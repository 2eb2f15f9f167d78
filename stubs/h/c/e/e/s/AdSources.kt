// Stand-in for the maker's ad mediation SDK (its shrunk names): the kinds of loaded ads an app ad
// view binds. A GDT self-rendered ad is the mediation's native ad; the others put their own plain
// view into the app's container.
package h.c.e.e.s

import android.view.ViewGroup
import core.sdk.ads.module.source.AdData

typealias GdtAdSource = base.sdk.ad.module.data.NativeAdData

/** A Pangle template (express) ad: its rendered view goes into the app's container. */
class TtExpressAdSource(type: Int) : AdData(type) {
    fun bindContainer(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean =
        container != null && showIn(container, params)

    fun renderInto(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean = bindContainer(container, params)
}

/** A Pangle interstitial rendered into an app view. */
class TtInteractionAdSource(type: Int) : AdData(type) {
    fun bindToView(view: ViewGroup, params: ViewGroup.LayoutParams?): Boolean = showIn(view, params)

    fun render(view: ViewGroup, params: ViewGroup.LayoutParams?): Boolean = bindToView(view, params)
}

/** An ad that brings its own view. */
class CustomViewAdSource(type: Int) : AdData(type) {
    fun bindTo(view: ViewGroup): Boolean = showIn(view)

    fun render(view: ViewGroup): Boolean = bindTo(view)
}
