// Stand-in for the maker's ad mediation SDK (its shrunk names): the kinds of loaded ads an app ad
// view binds. A GDT self-rendered ad is the mediation's native ad; the others put their own plain
// view into the app's container.
package h.c.e.e.s

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import base.sdk.ad.module.data.InterstitialAdData
import core.sdk.ads.module.source.AdData

typealias GdtAdSource = base.sdk.ad.module.data.NativeAdData

/** A Pangle template (express) ad: its rendered view goes into the app's container. */
class TtExpressAdSource(type: Int) : AdData(type) {
    fun bindContainer(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean =
        container != null && showIn(container, params)

    fun renderInto(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean = bindContainer(container, params)

    fun renderAd(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean = bindContainer(container, params)
}

/**
 * A Pangle interstitial rendered into an app view (an interstitial that the app's dialog hosts):
 * its view is the plain ad with a close control, which closes the ad.
 */
class TtInteractionAdSource(type: Int) : InterstitialAdData(type) {
    private var view: View? = null

    override fun getAdView(context: Context): View = view ?: FrameLayout(context).also { frame ->
        // an interstitial's creative: 250dp high
        frame.addView(super.getAdView(context), FrameLayout.LayoutParams(-1, (250 * context.resources.displayMetrics.density).toInt()))
        frame.addView(TextView(context).apply {
            text = "\u2715"
            setTextColor(Color.WHITE)
            setPadding(24, 12, 24, 12)
            setOnClickListener { close() }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        view = frame
    }

    fun bindToView(view: ViewGroup, params: ViewGroup.LayoutParams?): Boolean = showIn(view, params)

    fun render(view: ViewGroup, params: ViewGroup.LayoutParams?): Boolean = bindToView(view, params)
}

/** An ad that brings its own view. */
class CustomViewAdSource(type: Int) : AdData(type) {
    fun bindTo(view: ViewGroup): Boolean = showIn(view)

    fun render(view: ViewGroup): Boolean = bindTo(view)
}
