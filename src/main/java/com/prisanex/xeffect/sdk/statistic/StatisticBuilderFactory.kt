/*
 * Three Java-callable names for one thing: create, newBuilder and newStatisticBuilder each return
 * a new, separate StatisticBean.Builder.
 */
package com.prisanex.xeffect.sdk.statistic

/** Starts a statistics event: fill the builder's fields, then build().sendStatistic(). */
object StatisticBuilderFactory {

    @JvmStatic
    fun create() = StatisticBean.Builder()

    @JvmStatic
    fun newBuilder() = create()

    @JvmStatic
    fun newStatisticBuilder() = create()
}
