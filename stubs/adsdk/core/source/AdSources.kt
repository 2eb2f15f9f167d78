// Stand-in for the maker's ad mediation SDK: kinds of loaded ads under the ad views' names.
package adsdk.core.source

import android.view.ViewGroup
import core.sdk.ads.module.source.AdData

/** A self-rendered native (GDT) ad. */
typealias AdSource = base.sdk.ad.module.data.NativeAdData

/** An ad of another network that brings its own view. */
typealias OtherAdSource = h.c.e.e.s.CustomViewAdSource

/** A Pangle feed ad. */
typealias FeedAdSource = core.ad.source.TtAdSource

/** A native ad that shows its own view in the app's container. */
class NativeAdSource(type: Int) : AdData(type) {
    fun show(container: ViewGroup): Boolean = showIn(container)
}
