// Stand-in for the maker's ad mediation SDK: two kinds of view ads.
package adsdk.core.data

import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.nativeAd.TTViewBinder
import base.ad.sdk.source.ViewAdSource
import core.sdk.ads.module.source.AdData

/** A draw (self-rendered) ad: shows its own view. */
class DrawAdData(type: Int) : ViewAdSource(type) {
    fun showAd(container: ViewGroup): Boolean = showIn(container)
}

/** A dynamically rendered express ad, shown in the app's ad view like the other express ads. */
class MttAdSource : AdData(mttType) {
    private val nativeAd = object : com.bytedance.msdk.api.nativeAd.TTNativeAd {
        override val title = "Ad"
        override val description = ""
        override val imageUrl: String? = null
    }

    override fun getAdObject(): Any = nativeAd

    /** Binds the ad to the app's own [layout]: a click on one of [clickViews] is the ad's click; it shows now. */
    fun registerViews(layout: ViewGroup, clickViews: List<View>, creativeViews: List<View>, binder: TTViewBinder, tag: String) {
        (clickViews + creativeViews).forEach { it.setOnClickListener { notifyClicked() } }
        notifyShown()
    }

    companion object {
        const val mttType = 119
        /** The source type of these ads, as the flow ad views compare it. */
        val mttSourceType: Int? = mttType
    }
}
