/*
 * Builds one statistics record and uploads it as a "||"-separated line through StatisticsManager.
 * Callers fill a Builder's fields and call build(), which copies them into a new bean and stamps
 * logTime. They then call sendStatistic(), which picks the line layout by protocolId. The bean's
 * setters are private, so its values come only from its own defaults or from the Builder. Device,
 * country, channel, version and user values are read from the app context at send time and are not
 * stored in the bean.
 */
package com.nordelor.libcoolmoney.statistic

import android.text.TextUtils
import com.cs.statistic.StatisticsManager
import com.cs.statistic.utiltool.UtilTool
import sdk.core.app.AppCore
import sdk.core.base.helper.DeviceInfoUtil
import java.io.Serializable

class QuaveRixStatisticBean : Serializable {
    var protocolId: Int  = 0
        private set
    var functionId: Int  = 0
        private set
    /**
     * Read from AppCore when the bean is created; the !! throws NullPointerException if AppCore
     * has no entrance.
     */
    var entrance: String  = AppCore.getInstance().entrance!!
        private set
    var tabId: String  = "-1"
        private set
    var operationCode: String?  = null
        private set
    var operationResult: Int  = -1
        private set
    /**
     * Stays zero until build() sets it to the current epoch milliseconds; sendStatistic() never
     * reads it.
     */
    var logTime: Long  = 0
        private set
    var position: String?  = "-1"
        private set
    var remark: String?  = ""
        private set


    var statisticsObject: String? = "-1"
        private set
    var relatedObject: String? = ""
        private set

    var type: String? = null
        private set
    var remark1: String? = "-1"
        private set
    var remark2: String? = "-1"
        private set


    class Builder {
        var protocolId: Int = 0
        var functionId: Int = 0
        /**
         * Taken from AppCore when the Builder is created; build() overwrites the bean's own
         * default with this value.
         */
        var entrance: String = AppCore.getInstance().entrance!!
        var tabId: String = "-1"
        var operationCode: String? = null
        var operationResult: Int = -1
        var position: String = "-1"
        var remark: String = "-1"

        var statisticsObject: String = "-1"
        var relatedObject = "-1"
        var remark2 = "-1"

        /**
         * Copies every Builder field onto a fresh bean. The Builder has no fields for type and
         * remark1, so build() always sets them to null, and it sets logTime to the moment of
         * building.
         */
        fun build(): QuaveRixStatisticBean {
            val bean = QuaveRixStatisticBean()
            bean.protocolId = protocolId
            bean.functionId = functionId
            bean.entrance = entrance
            bean.tabId = tabId
            bean.operationCode = operationCode
            bean.operationResult = operationResult
            bean.logTime = System.currentTimeMillis()
            bean.position = position
            bean.remark = remark
            bean.statisticsObject = statisticsObject
            bean.relatedObject = relatedObject
            bean.type = null
            bean.remark1 = null
            bean.remark2 = remark2
            return bean
        }
    }

    companion object {
        /**
         * Fixes the Java serialization version, so serialized beans stay readable after compatible
         * class changes.
         */
        const val serialVersionUID = 1L
    }



    /**
     * Formats the fields in the layout for the current protocolId and uploads the result; any
     * protocolId other than 59, 101 or 103 sends nothing.
     */
    fun sendStatistic() {
        // Each protocol id has its own line format
        when (protocolId) {
            59 -> {
                // Throws NumberFormatException unless entrance is a decimal integer; a value such
                // as "03" is written as 3.
                val appId = Integer.parseInt(entrance)

                val context = AppCore.getInstance().context
                val s = StringBuilder()
                s.append(59)
                s.append("||")
                s.append(DeviceInfoUtil.getAndroidId(context))
                s.append("||")
                // The timestamp is taken at send time, not from logTime.
                s.append(UtilTool.getBeiJinTime(System.currentTimeMillis()))
                s.append("||")
                s.append(context!!.packageName)
                s.append("||")
                s.append(statisticsObject)
                s.append("||")
                // StringBuilder.append writes a null operationCode, type or remark1 as the text
                // "null".
                s.append(operationCode)
                s.append("||")
                s.append(operationResult)
                s.append("||")
                s.append(DeviceInfoUtil.getCountry(context))
                s.append("||")
                s.append(DeviceInfoUtil.getChannel(context))
                s.append("||")
                s.append(DeviceInfoUtil.getVersionCode(context))
                s.append("||")
                s.append(DeviceInfoUtil.getVersionName(context))
                s.append("||")
                s.append(appId)
                s.append("||")
                s.append("-1")
                s.append("||")
                s.append(position)
                s.append("||")
                s.append(StatisticsManager.getGoogleAdID(context))
                s.append("||")
                s.append(StatisticsManager.getUserId(context))
                s.append("||")
                s.append(relatedObject)
                s.append("||")
                s.append("-1")
                s.append("||")
                s.append(type)
                s.append("||")
                s.append(StatisticsManager.getGoogleAdID(context))
                s.append("||")
                s.append(remark1)
                s.append("||")
                s.append(remark2)
                s.append("||")
                // The protocol 59 line ends with a trailing "||" and is passed to upLoadStaticData
                // without protocolId or functionId.
                val operationCommonStatisticString = s.toString()
                if (!TextUtils.isEmpty(operationCommonStatisticString)) {
                    StatisticsManager.getInstance(context).upLoadStaticData(operationCommonStatisticString)
                }
            }
            101 -> {
                val sb = StringBuilder()
                // Nine fields with no trailing separator; for example, functionId 7, operationCode
                // "open", entrance "2" and all other defaults give
                // "7||-1||open||-1||2||-1||-1||-1||-1".
                sb.append(functionId).append("||")
                        .append(statisticsObject).append("||")
                        .append(operationCode).append("||")
                        .append(operationResult).append("||")
                        .append(entrance).append("||")
                        .append(tabId).append("||")
                        .append(position).append("||")
                        .append(relatedObject).append("||")
                        .append(remark)
                val userOperationStatisticString = sb.toString()
                if (!TextUtils.isEmpty(userOperationStatisticString)) {
                    // Unlike the protocol 59 branch, this one passes protocolId and functionId
                    // along with the line.
                    StatisticsManager.getInstance(AppCore.getInstance().context).uploadStaticData(protocolId, functionId, userOperationStatisticString)
                }
            }
            103 -> {
                val sb = StringBuilder()
                // Same layout as protocol 101, except that a fixed "-1" is inserted before remark,
                // which gives ten fields.
                sb.append(functionId).append("||")
                        .append(statisticsObject).append("||")
                        .append(operationCode).append("||")
                        .append(operationResult).append("||")
                        .append(entrance).append("||")
                        .append(tabId).append("||")
                        .append(position).append("||")
                        .append(relatedObject).append("||")
                        .append("-1").append("||")
                        .append(remark)
                if (!TextUtils.isEmpty(sb.toString())) {
                    StatisticsManager.getInstance(AppCore.getInstance().context).uploadStaticData(protocolId, functionId, sb.toString())
                }
            }
        }
    }


}
