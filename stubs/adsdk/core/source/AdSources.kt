// Stand-in for the maker's ad mediation SDK: kinds of loaded ads under the ad views' names.
package adsdk.core.source

import android.view.ViewGroup
import core.sdk.ads.module.source.AdData

/** A Pangle feed ad. */
typealias FeedAdSource = core.ad.source.TtAdSource

/** A native ad that shows its own view in the app's container. */
class NativeAdSource(type: Int) : AdData(type) {
    fun show(container: ViewGroup): Boolean = showIn(container)
}
