package app.ad.view

import adsdk.core.AdCloseListener
import core.sdk.ads.module.source.AdData

/**
 * A banner card that shows one loaded ad and reports its close button to the given listener:
 * the small card (ExpressCommonAdView) or the big one (the self-rendered CommonAdView).
 */
interface ExpressAdView : CloseAreaAdView {
    fun showAd(tag: String, adData: AdData, closeListener: AdCloseListener, styleType: Int): Boolean
}
