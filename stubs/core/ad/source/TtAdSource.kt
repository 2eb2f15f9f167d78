// Stand-in for the maker's ad mediation SDK: a Pangle feed ad; [ad] is its vendor object (a
// TTFeedAd that the app renders itself, or an express ad that renders its own view).
package core.ad.source

import android.view.ViewGroup
import app.lib.ad.core.wrapper.ExpressAdWrapper
import core.sdk.ads.module.source.AdData

class TtAdSource(type: Int, val ad: Any) : AdData(type) {
    override fun getAdObject(): Any = ad

    /** The vendor object under the money library's name. */
    val ttAd: Any get() = ad

    /** An express ad (a draw video) puts its own rendered view into [container] and is shown. */
    fun show(container: ViewGroup): Boolean {
        val express = (ad as? ExpressAdWrapper)?.ad ?: return showIn(container)
        val view = express.expressAdView
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(-1, -1))
        express.notifyShown()
        notifyShown()
        return true
    }
}
