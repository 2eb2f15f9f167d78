// Stand-in for the maker's ad mediation SDK: two kinds of view ads.
package adsdk.core.data

import android.view.ViewGroup
import base.ad.sdk.source.ViewAdSource
import core.sdk.ads.module.source.AdData

/** A draw (self-rendered) ad: shows its own view. */
class DrawAdData(type: Int) : ViewAdSource(type) {
    fun showAd(container: ViewGroup): Boolean = showIn(container)
}

/** A dynamically rendered express ad, shown in the app's ad view like the other express ads. */
class MttAdSource : AdData(mttType) {
    companion object {
        const val mttType = 119
    }
}
