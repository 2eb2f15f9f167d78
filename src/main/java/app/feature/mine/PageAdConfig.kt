/*
 * Returns the "page_ad" A/B test integer under 908, defaulting to 100.
 */
package app.feature.mine

import abtest.AbTestConfig

object PageAdConfig : () -> Any? {
    override fun invoke(): Any? {
        val ctr = AbTestConfig.getInt(908, "page_ad", 100)
        return ctr
    }
}
