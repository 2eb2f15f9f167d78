/*
 * Builds one statistic per call with a fixed protocol id and sends it at once; operation and
 * position go in as given.
 */
package core.common.money.stats

import com.nordelor.libcoolmoney.statistic.QuaveRixStatisticBean

/** A click of the money dialogs, as a money statistic (protocol 103): what was done, and where. */
object SessionMonitor {
    fun report(operation: String, position: String) {
        val builder = QuaveRixStatisticBean.Builder()
        builder.protocolId = 103
        builder.operationCode = operation
        builder.position = position
        builder.build().sendStatistic()
    }
}
