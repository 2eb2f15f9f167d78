/*
 * Instances answer the individual ad questions, while the companion holds one static provider and
 * combines its switches. With a provider, an ad runs only when ads are enabled and, if it is
 * sensitive, when isAdEnabled also agrees.
 */
package common.app.base.ad

import android.app.Activity
import adkit.bridge.api.switcher.AdIndex
import common.config.ad.AdSwitchIndex

/**
 * The app's ad switches: whether ads run at all, whether privacy/channel ("sensitive") ads may
 * show, and which ad module id each ad position uses. The app installs its implementation in
 * [provider].
 */
interface AdSwitch {
    fun isEnabled(): Boolean
    fun isAdEnabled(): Boolean
    fun getDefaultModuleId(adIndex: AdIndex): Int
    fun isActiveModuleId(moduleId: Int): Boolean
    fun getActiveModuleId(moduleId: Int): Int
    fun isEffectReady(): Boolean
    fun showExitDialog(activity: Activity, showAd: () -> Unit)
    fun trackEvent(str: String)
    fun trackEvent(str: String, param: Int)

    companion object {
        // Re-exports the AdSwitchIndex slots, so callers can reach them through AdSwitch.
        const val INDEX_DIALOG_INFO_AD = AdSwitchIndex.INDEX_DIALOG_INFO_AD
        const val INDEX_MONEY_REWARD_AD = AdSwitchIndex.INDEX_MONEY_REWARD_AD

        /** The app's switch implementation; without one every ad position is open. */
        @JvmStatic
        var provider: AdSwitch? = null

        /**
         * Whether the ad of [configId] may load and show. A sensitive ad also needs the
         * privacy/channel switch.
         */
        @JvmStatic
        fun isEnabled(context: android.content.Context, sensitive: Boolean): Boolean = isEnabled(0, sensitive)

        @JvmStatic
        fun isEnabled(configId: Int, sensitive: Boolean): Boolean {
            val switch = provider ?: return true
            // Example: with isEnabled true and isAdEnabled false, a non-sensitive ad gives true
            // and a sensitive one gives false. When isEnabled is false, every ad gives false.
            return switch.isEnabled() && (!sensitive || switch.isAdEnabled())
        }
    }
}
