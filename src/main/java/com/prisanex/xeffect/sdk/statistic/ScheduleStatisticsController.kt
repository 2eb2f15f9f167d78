/*
 * Exposes one lazily built instance wrapping AppGlobals.context; synchronized lazy creation means
 * concurrent first reads still build only one.
 */
package com.prisanex.xeffect.sdk.statistic

import android.content.Context

import common.util.AppGlobals
class ScheduleStatisticsController private constructor(val appContext: Context) {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScheduleStatisticsController(
                AppGlobals.context
            )
        }
    }
}
