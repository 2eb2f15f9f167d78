/*
 * Declares one bind method per ad kind, for GDT native data and for Tt sources, plus the
 * close-area setter it inherits from CloseAreaSetter.
 */
package app.ad.feed

import com.qq.e.ads.nativ.NativeUnifiedADData
import core.ad.source.AdSource
import core.ad.source.TtAdSource

/**
 * The implementations shown return true once they build a layout and false for ad kinds they skip.
 */
interface AdSourceRenderer : CloseAreaSetter {
    fun bindNativeAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean

    fun bindTtAd(adSource: TtAdSource): Boolean

    fun bindVideoAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean

    fun bindTtSmallAd(adSource: TtAdSource): Boolean

    fun bindImageAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean

    fun bindTtOpenScreenImageAd(adSource: TtAdSource): Boolean

    fun bindUnsupportedAd(adSource: AdSource, ad: NativeUnifiedADData): Boolean

    fun bindTtCoinDoubleAd(adSource: TtAdSource): Boolean
}
