/*
 * Both flags are getters that read EffectTypes on every access, so nothing here is cached and a
 * change there shows at once.
 */
package app.util

import app.ads.EffectTypes

/**
 * Page styling by build: the light builds draw their own back icon on the pages' back buttons,
 * the AI build first and the wanneng and daka builds as its fallback.
 */
object UiConfig {
    val showBackIcon: Boolean get() = EffectTypes.isLightTheme
    val showBackIconFallback: Boolean get() = EffectTypes.isLightSkin
}
