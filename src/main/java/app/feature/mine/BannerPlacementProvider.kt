/*
 * Returns the A/B-tested "page_ad" integer for test 908, defaulting to 100.
 */
package app.feature.mine

import abtest.AbTestConfig

object BannerPlacementProvider : () -> Int {
    override fun invoke(): Int {
        return AbTestConfig.getInt(908, "page_ad", 100)
    }
}
