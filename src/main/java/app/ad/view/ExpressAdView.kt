/*
 * A contract only: showAd takes a tag, the ad and a close listener, with styleType defaulting to
 * 2, and returns a Boolean.
 */
package app.ad.view

import adsdk.core.AdCloseListener
import app.ad.feed.CloseAreaSetter
import core.sdk.ads.module.source.AdData

/**
 * A banner card that shows one loaded ad and reports its close button to the given listener:
 * the small card (the feed ad view) or the big one (the self-rendered CommonAdView).
 */
interface ExpressAdView : CloseAreaSetter {
    fun showAd(tag: String, adData: AdData, closeListener: AdCloseListener, styleType: Int = 2): Boolean
}
