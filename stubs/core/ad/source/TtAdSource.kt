// Stand-in for the maker's ad mediation SDK: a Pangle feed ad; [ad] is its vendor object (a
// TTFeedAd) that the app renders itself.
package core.ad.source

import core.sdk.ads.module.source.AdData

class TtAdSource(type: Int, val ad: Any) : AdData(type) {
    override fun getAdObject(): Any = ad

    /** The vendor object under the money library's name. */
    val ttAd: Any get() = ad
}
