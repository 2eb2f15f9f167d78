/*
 * Writes error-level log lines under the caller's tag, and logs a null message as the text "null".
 */
package common.util

import android.util.Log

/** Log output under a tag. */
object LogPrint {
    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
