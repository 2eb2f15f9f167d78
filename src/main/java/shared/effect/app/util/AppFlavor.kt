/*
 * Exposes the brand checks as properties that read EffectTypes again on every access, so nothing
 * is cached; the light partner brand is true when either of its two effect types is true.
 */
package shared.effect.app.util

import app.ads.EffectTypes

/**
 * The brand this build is made for, from its effect type (see [EffectTypes]): the main brand
 * (syrovio, huancai), the effect brand (effect, outEffect), the partner brand (quwan), the light
 * brand (ai) and the light partner brand (wanneng, daka).
 */
object AppFlavor {

    val isMainBrand: Boolean
        get() = EffectTypes.isSyrovioGroup

    val isEffectBrand: Boolean
        get() = EffectTypes.isEffect

    val isPartnerBrand: Boolean
        get() = EffectTypes.isQuwan

    val isLightBrand: Boolean
        get() = EffectTypes.isAi

    val isLightPartnerBrand: Boolean
        get() = EffectTypes.isWanneng || EffectTypes.isDaka
}
