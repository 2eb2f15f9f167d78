/*
 * Each call builds a fresh statistics bean and sends it at once.
 */
package lib.money.statistic

import com.nordelor.libcoolmoney.statistic.QuaveRixStatisticBean

/** Shortcuts for the coin pages' statistics (the money library's protocol 103 lines). */
object MoneyStatistic {
    /** A click on one of the money page's entrances (sign-in, limited-time balls, withdraw). */
    fun uploadEntranceClick(entrance: String) {
        val builder = QuaveRixStatisticBean.Builder()
        // Every entrance click goes out under the same protocol and function ids; only entrance
        // tells them apart.
        builder.protocolId = 103
        builder.functionId = 2344
        builder.entrance = entrance
        builder.build().sendStatistic()
    }
}
