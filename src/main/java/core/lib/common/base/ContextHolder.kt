/*
 * Hands code outside the app module App's application context, fetched anew on every read.
 */
package core.lib.common.base

import android.content.Context
import com.syrovio.xeffect.App

/** The application context, for code outside the app module. */
object ContextHolder {
    val context: Context
        get() = App.getAppContext()
}
