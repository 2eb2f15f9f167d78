/*
 * Defines an ad renderer in which every method except setCloseAreaPercent has a default, so an
 * implementer overrides only the ads it can draw. The vendor-named methods forward to the
 * descriptive ones, which return false by default. Forwarding goes one way only: overriding
 * renderGdtPattern2 leaves a direct call to renderVideoAd returning false, while overriding
 * renderVideoAd serves both. findViewCached returns null unless it is overridden.
 */
package vendor.cool.money.ad.render

import android.view.View
import com.qq.e.ads.nativ.NativeUnifiedADData
import core.ad.source.TtAdSource
import base.sdk.ad.module.data.NativeAdData

/**
 * A money-library view that draws a loaded ad in its own layouts, one method per kind of ad; each
 * answers whether it drew it (false for a kind it has no layout for). The kinds go by two names:
 * GDT patterns 1-4 are the plain ad, video, dialog and image ad; Pangle image modes 4, 2, 3 and 5
 * are the group, small, open-screen image and open-screen video ad. A view overrides the names it
 * uses, and the other name of the same kind comes to it.
 */
interface AdRenderer {
    /**
     * For example, a view that overrides only renderAd answers true for renderGdtPattern1 and
     * false for the other three patterns.
     */
    fun renderGdtPattern1(adSource: NativeAdData, ad: NativeUnifiedADData): Boolean = renderAd(adSource, ad)

    fun renderGdtPattern2(adSource: NativeAdData, ad: NativeUnifiedADData): Boolean = renderVideoAd(adSource, ad)

    fun renderGdtPattern3(adSource: NativeAdData, ad: NativeUnifiedADData): Boolean = renderDialogAd(adSource, ad)

    fun renderGdtPattern4(adSource: NativeAdData, ad: NativeUnifiedADData): Boolean = renderImageAd(adSource, ad)

    fun renderReceiveCoinGroup(adSource: TtAdSource): Boolean = renderGroupFeedAd(adSource)

    fun renderCoinDoubleSmall(adSource: TtAdSource): Boolean = renderSmallFeedAd(adSource)

    fun renderOpenScreenImage(adSource: TtAdSource): Boolean = renderOpenScreenImageAd(adSource)

    fun renderOpenScreenFlow(adSource: TtAdSource): Boolean = renderOpenScreenVideoAd(adSource)

    fun renderAd(ttAdSource: NativeAdData, ttNativeAd: NativeUnifiedADData): Boolean = false

    fun renderVideoAd(ttAdSource: NativeAdData, ttNativeAd: NativeUnifiedADData): Boolean = false

    fun renderDialogAd(ttAdSource: NativeAdData, ttNativeAd: NativeUnifiedADData): Boolean = false

    fun renderImageAd(ttAdSource: NativeAdData, ttNativeAd: NativeUnifiedADData): Boolean = false

    fun renderGroupFeedAd(ttAdSource: TtAdSource): Boolean = false

    fun renderSmallFeedAd(ttAdSource: TtAdSource): Boolean = false

    fun renderOpenScreenImageAd(ttAdSource: TtAdSource): Boolean = false

    fun renderOpenScreenVideoAd(ttAdSource: TtAdSource): Boolean = false

    /** A view of the drawn layout by id, kept after the first look-up; none before a layout is drawn. */
    fun findViewCached(id: Int): View? = null

    /** How much of the close control answers a touch, in percent. */
    fun setCloseAreaPercent(percent: Int)
}
