/*
 * Thin static wrappers over android.util.Log: log and d write at debug level, e and error at
 * error, info at info, and warn at warn.
 */
package common.log

import android.util.Log

object LogUtil {
    @JvmStatic
    fun log(tag: String, msg: String?) {
        // A null message is replaced with the text "null", so Log never receives null.
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }

    @JvmStatic
    fun info(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        Log.w(tag, msg ?: "null")
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }

    @JvmStatic
    fun logException(tag: String, msg: String?, e: Throwable) {
        // Passing the throwable puts its stack trace in the log entry.
        Log.e(tag, msg ?: "null", e)
    }

    /** Debug logs are written only in a debuggable build. */
    @JvmStatic
    fun isDebugEnabled(): Boolean = common.util.AppGlobals.isDebugMode()
}
