/*
 * A process-wide singleton, returned alike by getInstance, get and getStatistic, that sends the
 * "base_statistic" event built from BuyUserInfoManager's user source, channel and campaign.
 * startStaticsData marks it started and sends once; refresh resends only after that, so an earlier
 * refresh sends nothing.
 */
package app.cache.core.statistic

import app.ads.core.event.EventBuilders
import app.common.data.BuyUserInfoManager

/**
 * The base statistic: who the user is for the buy tracking. It starts once the buy-user lookup
 * finished, and goes out again on each refresh.
 */
class StatisticManager private constructor() {

    /**
     * Volatile so that a start made on one thread is seen by a refresh on another.
     */
    @Volatile
    var started = false

    fun startStaticsData() {
        started = true
        upload()
    }

    fun refresh() {
        if (started) upload()
    }

    fun upload() {
        val provider = BuyUserInfoManager.getInstance()
        val builder = EventBuilders.create()
        builder.eventName = "base_statistic"
        builder.type = provider.userFrom?.toString()
        builder.channel = provider.channel
        builder.extra = provider.campaign
        builder.build().send()
    }

    companion object {
        private val instance = StatisticManager()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun get() = instance

        @JvmStatic
        fun getStatistic(): StatisticManager? = instance
    }
}
