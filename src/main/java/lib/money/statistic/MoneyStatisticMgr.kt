package lib.money.statistic

import lib.money.CoolMoneyManager
import lib.money.statistic.data.StatisticBuilder

/** Sends coin-page statistics records to the money server. */
class MoneyStatisticMgr private constructor() {
    fun upload(record: StatisticBuilder.Record) {
        CoolMoneyManager.getInstance().api.call(
            "/money/statistic",
            mapOf(
                "protocol" to record.protocolId.toString(),
                "function" to record.functionId.toString(),
                "entrance" to record.entrance
            )
        ) { _, _ -> }
    }

    companion object {
        val instance by lazy { MoneyStatisticMgr() }
    }
}
