// Stand-in for the maker's ad mediation SDK under its cache's names: the kinds of loaded ads a flow
// ad view binds (the same classes as the mediation's other names), and an ad that reloads in place.
package cool.ads.manager.source

import core.sdk.ads.module.source.AdData

/** A GDT self-rendered ad; getNativeAdData() is its vendor object. */
typealias AdSource = base.sdk.ad.module.data.NativeAdData

/** A Pangle template ad, rendered into the app's container. */
typealias TtNativeExpressAdSource = h.c.e.e.s.TtExpressAdSource

/** An ad that refreshes itself where it is shown: reload() loads its module again. */
open class RefreshableAdSource(type: Int) : AdData(type) {
    fun reload() {
        module?.load(module?.activity)
    }
}
