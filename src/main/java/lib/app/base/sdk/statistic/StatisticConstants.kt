/*
 * A shared constant, so sender and receiver of the alarm broadcast match.
 */
package lib.app.base.sdk.statistic

object StatisticConstants {
    /** The broadcast of the statistics upload alarm. */
    const val ACTION_ALARM_STATISTIC = "com.prisanex.xeffect.action.ALARM_STATISTIC"
}
