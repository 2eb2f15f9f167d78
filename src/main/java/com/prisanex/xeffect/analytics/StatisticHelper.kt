/*
 * Hands out a fresh, unshared StatisticBean.Builder on each newBuilder call; @JvmStatic lets Java
 * skip INSTANCE.
 */
package com.prisanex.xeffect.analytics

import com.prisanex.xeffect.sdk.statistic.StatisticBean

/** Starts a statistics event: fill the builder's fields, then build().sendStatistic(). */
object StatisticHelper {
    @JvmStatic
    fun newBuilder() = StatisticBean.Builder()
}
