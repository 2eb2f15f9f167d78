/*
 * All callers share this one SimpleDateFormat, which is not synchronized.
 */
package app.ads

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatHolder {
    /** Date and time for the logs, e.g. 2021-03-04 05:06:07. */
    @JvmField
    val defaultFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}
