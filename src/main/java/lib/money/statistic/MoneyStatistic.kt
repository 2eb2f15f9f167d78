package lib.money.statistic

import lib.money.statistic.data.StatisticBuilder

/** Shortcuts for the coin pages' statistics. */
object MoneyStatistic {
    /** A click on one of the money page's entrances (sign-in, limited-time balls, withdraw). */
    fun uploadEntranceClick(entrance: String) {
        val builder = StatisticBuilder()
        builder.protocolId = 103
        builder.functionId = 2344
        builder.entrance = entrance
        builder.build().upload()
    }
}
