// Stand-in for the maker's statistics SDK, its public face: each record (a protocol line, with its
// protocol and function ids) goes to the SDK's content provider (com.cs.statistic.hide.StatisticContentProvider,
// table statistics_new) and is uploaded at once on the SDK's thread; what could not be uploaded stays
// there for the SDK's scheduled job (StatisticsJobService).
package com.cs.statistic

import android.content.ContentValues
import android.content.Context
import base.common.sdk.util.AppUtils
import lib.sdk.statistics.InitTask
import lib.sdk.statistics.StatisticsSdk
import lib.sdk.statistics.store.StatisticsStore

class StatisticsManager private constructor(private val context: Context) {

    private val sdk = StatisticsSdk.getInstance(context)

    /** A line whose protocol is its first field. */
    fun upLoadStaticData(data: String) {
        uploadStaticData(data.substringBefore("||").toIntOrNull() ?: 0, 0, data)
    }

    fun uploadStaticData(protocolId: Int, functionId: Int, data: String) {
        val values = ContentValues()
        values.put("protocol", protocolId)
        values.put("function", functionId)
        values.put("data", data)
        values.put("time", System.currentTimeMillis())
        context.contentResolver.insert(StatisticsStore.uri(context, "statistics_new"), values)
        sdk.handler.post(InitTask(sdk))
    }

    companion object {
        private var instance: StatisticsManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): StatisticsManager =
            instance ?: StatisticsManager(context!!.applicationContext).also { instance = it }

        /** The advertising id; the stand-in's device has none. */
        @JvmStatic
        fun getGoogleAdID(context: Context?): String = "-1"

        /** The statistics user: the device's id. */
        @JvmStatic
        fun getUserId(context: Context?): String = AppUtils.getAid(context)
    }
}
