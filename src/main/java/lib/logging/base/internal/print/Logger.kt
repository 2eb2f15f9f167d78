/*
 * Writes at info level; a null message is logged as the text "null".
 */
package lib.logging.base.internal.print

import android.util.Log

object Logger {
    @JvmStatic
    fun log(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
    }
}
