/*
 * Each entry wraps an AdSwitchIndex constant, so index equals that constant and the entries
 * compare by identity.
 */
package adkit.bridge.api.switcher

import common.config.ad.AdSwitchIndex

/**
 * An ad position; [index] is its module id slot in app.ad.AdSetting.
 */
enum class AdIndex(val index: Int) {
    INDEX_DIALOG_INFO_AD(AdSwitchIndex.INDEX_DIALOG_INFO_AD),
    INDEX_MONEY_REWARD_AD(AdSwitchIndex.INDEX_MONEY_REWARD_AD),
    INDEX_VIDEO_COVER_AD(AdSwitchIndex.INDEX_VIDEO_COVER_AD),
    INDEX_FULL_SCREEN_AD(AdSwitchIndex.INDEX_FULL_SCREEN_AD),
    INDEX_REWARD_AD(AdSwitchIndex.INDEX_REWARD_AD)
}
