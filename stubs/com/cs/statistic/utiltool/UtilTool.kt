// Stand-in for the maker's statistics SDK: its time helper.
package com.cs.statistic.utiltool

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object UtilTool {
    /** The time in Beijing, as yyyy-MM-dd HH:mm:ss. */
    @JvmStatic
    fun getBeiJinTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        .apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }.format(Date(millis))
}
