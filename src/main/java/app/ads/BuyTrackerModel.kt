/*
 * Decides, from counted ad clicks and shows, when a user's key action is reported, and only for
 * users the buy user info marks as test users. trackAdAction is the entry point: it filters the
 * call, loads into adInfo the A/B config whose account_id list holds the user's account, bumps a
 * stored per-type, per-action counter and reports once the primary rule's type, action and count
 * threshold are met. When the price is under a floor or the primary rule fails, trackAlternateAd
 * checks a secondary rule read from keys ending in _1. trackAdAction stops for good once a report
 * sets the stored hasTracker flag, and the single shared instance keeps triggered, clicked and
 * adInfo between calls.
 */
package app.ads

import android.util.Log
import abtest.AbCfgBean
import abtest.AbTestConfig
import abtest.AbTestManager
import app.ads.core.event.EventBuilders
import app.common.data.BuyUserInfoManager
import com.syrovio.xeffect.App
import cool.base.prefs.PrefsStore
// Ad types: 1 = splash, 2 = reward video, 4 = full screen; ad actions: 1 = click, 2 = show.
class BuyTrackerModel {
    /**
     * Sets hasTracker so trackAdAction ignores later calls. Then sends keyaction_time with the
     * whole minutes since DeviceInfo.startTime() (150000 ms gives 2), the mapped ad type, the
     * channel and the price, and logs keyAction through the buy user info.
     */
    fun reportKeyActionTime(type: Int, price: Int) {
        PrefsStore.getInstance(App.appContext).put("hasTracker", true, false)
        val adTime = (System.currentTimeMillis() - DeviceInfo.startTime()) / 60000
        EventBuilders.create().apply {
            eventName = "keyaction_time"
            number = adTime.toString()
            // Ad type 4 is sent as "3", and unknown types as "-1".
            this.type = when (type) {
                1 -> "1"
                2 -> "2"
                4 -> "3"
                else -> "-1"
            }
            channel = AbTestConfig.getIntFromCfg(adInfo, "ad_channel", -1).toString()
            extra = price.toString()
        }.build().send()
        App.getCmpProvider().buyUserInfo.trackEvent(App.appContext, "keyAction", null);
    }


    /**
     * Set whenever a rule matches and reset at the start of each trackAdAction call. As a result,
     * one call sends at most one keyAction event, even when both the primary and the secondary
     * checks match.
     */
    private var triggered: Boolean = false
    /**
     * Set by a counted click. While true, further clicks are dropped, and nothing in this class
     * sets it back to false.
     */
    var clicked: Boolean = false
    /**
     * Config chosen by findMatchingAd. Every AbTestConfig read in this class goes through it.
     */
    private var adInfo: AbCfgBean? = null

    /**
     * Compares the call's type and action with ad_type and ad_action, or with ad_type_1 and
     * ad_action_1 when isTwo, each read with default 0. On a match it sends keyAction unless
     * triggered is already set.
     */
    fun checkAdMatch(type: Int, action: Int, price: Int, isTwo: Boolean): Boolean {
        val isOk = if (!isTwo) {
            AbTestConfig.getIntFromCfg(adInfo, "ad_type", 0) == type &&
                    AbTestConfig.getIntFromCfg(adInfo, "ad_action", 0) == action
        } else {
            AbTestConfig.getIntFromCfg(adInfo, "ad_type_1", 0) == type &&
                    AbTestConfig.getIntFromCfg(adInfo, "ad_action_1", 0) == action
        }
        if (isOk) {
            val channel = AbTestConfig.getIntFromCfg(adInfo, "ad_channel", -1).toString()
            if (!triggered) {
                EventBuilders.create().apply {
                    eventName = "keyAction"
                    this.type = when (type) {
                        1 -> "1"
                        2 -> "2"
                        4 -> "3"
                        else -> "-1"
                    }
                    number = price.toString()
                    this.channel = channel
                }.build().send()
            }
            triggered = true
        }
        return isOk
    }


    /**
     * Negative prices are made positive before tracking, so -30 is tracked as 30.
     */
    fun showLogAd(type: Int, action: Int, price: Int) {
        "当前广告底价：$price"
        trackAdAction(type, action, Math.abs(price))
    }

    /**
     * Primary price floor. A value of 0 turns the floor check off in trackAdAction.
     */
    val adValue: Int get() {
        return AbTestConfig.getIntFromCfg(adInfo, "ad_value", 0)
    }

    /**
     * The early returns run before adInfo is reloaded or any counter changes, so a filtered call
     * leaves no stored trace.
     */
    fun trackAdAction(type: Int, action: Int, price: Int) {
        if (!App.getCmpProvider().buyUserInfo.isTestUser) {
            Log.w("BuyTrackerModel", "自然用户， 忽略")
            return
        }

        if (PrefsStore.getInstance(App.appContext).preferences.getBoolean("hasTracker", false)) {
            Log.w("BuyTrackerModel", "打点行为已经触发，弃！")
            return
        }

        if (clicked && action == 1) {
            Log.w("BuyTrackerModel", "已经进行点击记录，重复点击不计算，等待广告关闭重置")
            return
        }
        // Reloading on every call picks up the current account. Resetting triggered lets this call
        // send one keyAction event.
        adInfo = findMatchingAd()
        triggered = false
        val value = adValue
        // Below the floor, for example price 30 with ad_value 50, the primary rule is skipped and
        // the secondary path counts this event itself.
        if (price < value && value != 0) {
            trackAlternateAd(type, action, price, true)
            return
        }

        // Only calls that pass the floor mark a click, so a click under the floor does not block
        // the next click.
        if (action == 1) {
            clicked = true
        }

        // Stored count including this event. With ad_time 3, the third matching event reports.
        val currentTime = getAdTimes(type, action) + 1
        setAdTimes(type, action, currentTime)
        getAdTimes(type, action)

        val adType = AbTestConfig.getIntFromCfg(adInfo, "ad_type", 0)
        val adAction = AbTestConfig.getIntFromCfg(adInfo, "ad_action", 0)
        val adTime = AbTestConfig.getIntFromCfg(adInfo, "ad_time", 0)

        // When the primary rule fails, the secondary rule is tried with the count already stored,
        // so the event is not counted twice.
        if (checkAdMatch(type, action, price, false) &&
            currentTime >= AbTestConfig.getIntFromCfg(adInfo, "ad_time", 0)
        ) {
            reportKeyActionTime(type, price)
        } else {
            trackAlternateAd(type, action, price, false)
        }
    }

    /**
     * Each of six type and action pairs has its own stored counter. Other pairs read 0, and
     * setAdTimes never stores them.
     */
    private fun getAdTimes(type: Int, action: Int): Int {
        val key = when {
            type == 1 && action == 1 -> "splashClickTimes"
            type == 1 && action == 2 -> "splashShowTimes"
            type == 2 && action == 1 -> "rewardClickTimes"
            type == 2 && action == 2 -> "rewardShowTimes"
            type == 4 && action == 1 -> "fullScreenClickTimes"
            type == 4 && action == 2 -> "fullScreenShowTimes"
            else -> null
        }
        return key?.let {
            PrefsStore.getInstance(App.appContext).preferences.getInt(it, 0)
        } ?: 0
    }

    private fun setAdTimes(type: Int, action: Int, times: Int) {
        val key = when {
            type == 1 && action == 1 -> "splashClickTimes"
            type == 1 && action == 2 -> "splashShowTimes"
            type == 2 && action == 1 -> "rewardClickTimes"
            type == 2 && action == 2 -> "rewardShowTimes"
            type == 4 && action == 1 -> "fullScreenClickTimes"
            type == 4 && action == 2 -> "fullScreenShowTimes"
            else -> null
        }
        key?.let {
            PrefsStore.getInstance(App.appContext).put(it, times, false)
        }
    }

    /**
     * Returns the first config under A/B test 1147 whose account_id lists the user's account, or
     * null when there is no account id. The full-width '；' is turned into ';' before splitting, so
     * "a1；a2;a3" gives a1, a2 and a3. Matching is exact, with no trimming.
     */
    private fun findMatchingAd(): AbCfgBean? {
        val userId = BuyUserInfoManager.getInstance().accountId
        if (userId.isNullOrEmpty()) return null
        val accountId = userId
        val bean = AbTestManager.getInstance(AppContextHolder.appContext).abTests[1147]
        bean?.let {
            for (ad in it.cfgs) {
                val cfgAccountId = ad?.dataMap?.get("account_id") ?: ""
                if (cfgAccountId.isEmpty()) continue
                val accountIds = cfgAccountId.replace('；', ';').split(';')
                if (accountIds.contains(accountId)) {
                    return ad
                }
            }
        }
        return null
    }

    /**
     * Runs only while ad_type_1_sw is 1 (its default), ad_type differs from ad_type_1, and the
     * price is at or above the ad_value_1 floor. trackCount is true only on the under-floor path,
     * where the caller has not counted the event yet.
     */
    private fun trackAlternateAd(type: Int, action: Int, price: Int, trackCount: Boolean) {
        val isOk = AbTestConfig.getIntFromCfg(adInfo, "ad_type_1_sw", 1)
        if (isOk != 1) return
        if (AbTestConfig.getIntFromCfg(adInfo, "ad_type", 0) ==
            AbTestConfig.getIntFromCfg(adInfo, "ad_type_1", 0)
        ) return
        val value = AbTestConfig.getIntFromCfg(adInfo, "ad_value_1", 0)
        "当前Ab 设置：$value"
        "当前广告底价：$price"
        if (price < value && value != 0) {
            return
        }
        val currentTime = if (trackCount) {
            getAdTimes(type, action) + 1
        } else {
            getAdTimes(type, action)
        }
        if (trackCount) {
            setAdTimes(type, action, currentTime)
        }
        getAdTimes(type, action)

        val adType = AbTestConfig.getIntFromCfg(adInfo, "ad_type_1", 0)
        val adAction = AbTestConfig.getIntFromCfg(adInfo, "ad_action_1", 0)
        val adTime = AbTestConfig.getIntFromCfg(adInfo, "ad_time_1", 0)

        // Reloaded here, after the switch, the types and the floor were read from the config the
        // caller set.
        adInfo = findMatchingAd()

        // Reports when the event matches ad_type_1 and ad_action_1 and the count reaches
        // ad_time_1.
        if (checkAdMatch(type, action, price, true) &&
            currentTime >= AbTestConfig.getIntFromCfg(adInfo, "ad_time_1", 0)
        ) {
            reportKeyActionTime(type, price)
        }
    }

    companion object {
        /**
         * Shared single instance, returned by getInstance.
         */
        private val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BuyTrackerModel() }

        /**
         * Every caller shares one instance, and with it the triggered, clicked and adInfo state.
         */
        fun getInstance(): BuyTrackerModel {
            return shared
        }
    }
}
