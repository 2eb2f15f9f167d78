// Stand-in for the maker's ad mediation SDK (its "task" naming): the kinds of interstitial ads.
// An interstitial of type 2 shows itself; others, like native ads, are bound into the app's dialog.
package base.sdk.ad.module.data

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import core.sdk.ads.module.source.AdData
import core.sdk.ads.module.source.DialogAdData

/** An interstitial; prepare() makes its view ahead of the show; [ad] is its vendor object. */
open class InterstitialAdData(type: Int) : DialogAdData(type) {
    val ad: Any = UnifiedInterstitialAD(this)

    override fun getAdObject(): Any = ad
}

/** A native ad, bound into the app's dialog; [nativeAdData] is its self-rendered vendor object. */
class NativeAdData(type: Int) : AdData(type) {
    private val nativeAd by lazy { NativeUnifiedADData(this) }

    fun nativeAdData(): NativeUnifiedADData = nativeAd

    fun getNativeAdData(): NativeUnifiedADData = nativeAd

    /** The self-rendered vendor object under the money library's name. */
    val adData: NativeUnifiedADData get() = nativeAd

    override fun getAdObject(): Any = nativeAd

    /** Puts the ad's plain view into [container]. */
    fun showAd(container: android.view.ViewGroup, params: android.view.ViewGroup.LayoutParams?): Boolean = showIn(container, params)
}

class FullScreenAdData(type: Int) : DialogAdData(type)

/** Shows itself on the activity its module was loaded for. */
class ShowableAdData(type: Int) : DialogAdData(type) {
    fun show(): Boolean {
        val activity = module?.activity
        if (activity == null) {
            notifyShowFailed("no activity")
            return false
        }
        return show(activity)
    }
}
