// Stand-in for the maker's ad mediation SDK: an ad that puts its own plain view into a container.
package base.ad.sdk.source

import core.sdk.ads.module.source.AdData

open class ViewAdSource(type: Int) : AdData(type) {
    fun showAd(container: android.view.ViewGroup, params: android.view.ViewGroup.LayoutParams?): Boolean = showIn(container, params)
}
