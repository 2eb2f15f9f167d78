/*
 * A stateless object: getInstance returns the object itself for Java callers. bottomBannerModuleId
 * is read from AdSetting on every access rather than cached.
 */
package app.effect.core.ad

import app.ad.AdSetting

/**
 * The effect pages' ad module ids, read from the app's AdSetting.
 */
object AdSettings {
    @JvmStatic
    fun getInstance(): AdSettings = this

    /** The bottom banner, the same slot as the effect choose page's bottom ad. */
    val bottomBannerModuleId: Int
        get() = AdSetting.instance.defaultModuleId14
}
