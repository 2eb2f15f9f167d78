/*
 * Reads the close-area value from the A/B config each time it is invoked, falling back to 100 when
 * it is unset.
 */
package app.effect.syrovio.ui

import abtest.AbTestConfig

/**
 * Supplies the bottom banner's close-area value: "page_ad" of config 908, or 100 when it is not
 * configured, as for the other pages' bottom banners.
 */
object BannerAdLoadListener : () -> Int? {
    override fun invoke(): Int? = AbTestConfig.getInt(908, "page_ad", 100)
}
