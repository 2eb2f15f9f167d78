// Stand-in for the maker's statistics SDK: each record (a protocol line) is posted, with its protocol
// and function ids, to the loopback server's /statistic/upload, one after another off the caller's thread.
package com.cs.statistic

import android.content.Context
import base.common.sdk.util.AppUtils
import com.google.gson.Gson
import com.syrovio.xeffect.config.ConstantsHolder
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class StatisticsManager private constructor(private val context: Context) {

    /** A line whose protocol is its first field. */
    fun upLoadStaticData(data: String) {
        uploadStaticData(data.substringBefore("||").toIntOrNull() ?: 0, 0, data)
    }

    fun uploadStaticData(protocolId: Int, functionId: Int, data: String) {
        val json = Gson().toJson(mapOf("protocol" to protocolId, "function" to functionId, "data" to data))
        SENDER.execute { post(json) }
    }

    private fun post(json: String) {
        var con: HttpURLConnection? = null
        try {
            con = URL(URL(ConstantsHolder.serverUrl()), "/statistic/upload").openConnection() as HttpURLConnection
            con.doOutput = true
            con.requestMethod = "POST"
            con.setRequestProperty("Content-Type", "application/json")
            con.outputStream.use { it.write(json.toByteArray()) }
            con.responseCode
        } catch (ignored: Exception) {
            // statistics are best effort
        } finally {
            con?.disconnect()
        }
    }

    companion object {
        private val SENDER = Executors.newSingleThreadExecutor()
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
