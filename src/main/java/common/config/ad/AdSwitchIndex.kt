/*
 * Compile-time constants, inlined by Kotlin callers such as AdSwitch's companion, which re-exports
 * two of them.
 */
package common.config.ad

/**
 * Ad positions, as the 1-based slot numbers of the module ids in app.ad.AdSetting.
 */
object AdSwitchIndex {
    const val INDEX_DIALOG_INFO_AD = 2
    const val INDEX_MONEY_REWARD_AD = 3
    const val INDEX_VIDEO_COVER_AD = 5
    const val INDEX_FULL_SCREEN_AD = 6
    const val INDEX_REWARD_AD = 7
}
