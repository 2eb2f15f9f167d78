package lib.money.statistic.data

import lib.money.statistic.MoneyStatisticMgr

/** One statistics record of the coin pages, sent by upload(). */
class StatisticBuilder {
    var protocolId = 0
    var functionId = 0
    var entrance = ""

    fun build(): Record = Record(protocolId, functionId, entrance)

    class Record(val protocolId: Int, val functionId: Int, val entrance: String) {
        fun upload() = MoneyStatisticMgr.instance.upload(this)
    }
}
