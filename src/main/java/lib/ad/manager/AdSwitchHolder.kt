/*
 * Holds one AdSwitchMgr, under two names, that maps ad positions to module ids and reads named ad
 * switches. Module ids come from AdProvider's active module once AdSetting.adEnabled is on, and
 * from AdSetting's defaults otherwise. Named switches are read once from AB config 932, default to
 * on, and are kept in a map for later reads.
 */
package lib.ad.manager

import abtest.AbTestConfig
import adkit.bridge.api.switcher.AdIndex
import app.ad.AdProvider
import app.ad.AdSetting
import common.app.base.ad.AdSwitch

/**
 * Holds the app's ad switch manager: the module id of each ad position and the named ad switches
 * read from the A/B test config.
 */
object AdSwitchHolder {
    @JvmField
    val adSwitchMgr = AdSwitchMgr()

    /**
     * The same object as adSwitchMgr.
     */
    @JvmField
    val instance = adSwitchMgr

    class AdSwitchMgr {
        /**
         * Switch values by key; a key is read from config once and is never refreshed afterwards.
         */
        private val switches = HashMap<String, Boolean>()

        /**
         * The module id for an ad position: the campaign's active module once AdSetting has
         * enabled ads for it, else the default one.
         */
        fun getAdModuleId(index: Int): Int {
            // Unlike getVirtualId, this returns a 0 from AdProvider as is.
            return if (AdSetting.adEnabled) AdProvider.getActiveModuleId(index)
            else AdSetting.instance.getDefaultModuleId(index)
        }

        fun getAdModuleId(index: adkit.bridge.api.switcher.AdIndex): Int = getAdModuleId(index.index)

        /**
         * getAdIndex, get, getSwitch and getAdValue all return the same module id as
         * getAdModuleId.
         */
        fun getAdIndex(index: Int): Int = getAdModuleId(index)

        /** The module id of ad position [index]. */
        fun get(index: AdIndex): Int = getAdModuleId(index.index)

        fun getSwitch(index: Int): Int = getAdModuleId(index)

        fun getAdValue(index: adkit.bridge.api.switcher.AdIndex): Int = getAdModuleId(index.index)

        /** Whether ads run at all: the app's switch, open without one. */
        fun isEnabled(): Boolean = AdSwitch.provider?.isEnabled() ?: true

        fun isAdEnabled(): Boolean = isEnabled()

        /** Reads the named switch from the ad switch config (932) and keeps it. */
        fun loadAdSwitch(key: String): Boolean {
            // The default is true, so a key missing from config 932 reads as on.
            val value = AbTestConfig.getBoolean(SWITCH_CONFIG_ID, key, true)
            switches[key] = value
            return value
        }

        /**
         * A cached false stays too, because only a key not yet in the map triggers a load.
         */
        fun isSwitchOn(key: String): Boolean = switches[key] ?: loadAdSwitch(key)

        /** Whether the ad SDK may serve ad id [adId]: the app's ad switch decides. */
        fun isSwitchOn(adId: Int): Boolean = AdSwitch.isEnabled(adId, false)

        /**
         * The module id the SDK should really request for [appId]: its campaign's active module
         * once AdSetting has enabled ads, else [appId] itself.
         */
        fun getVirtualId(appId: Int): Int {
            if (!AdSetting.adEnabled) return appId
            val active = AdProvider.getActiveModuleId(appId)
            // An active id of 0 falls back to appId: appId 12 with active 0 returns 12, and with
            // active 40 returns 40.
            return if (active != 0) active else appId
        }

        /** Whether the time-limited task's reward ad is switched off. */
        val isTimelimitRewardAdClose: Boolean
            get() = !isSwitchOn("timelimit_reward_ad")
    }

    const val SWITCH_CONFIG_ID = 932
}
