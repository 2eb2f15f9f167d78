/*
 * Holds App's context in one field, readable from Java as a static.
 */
package app.ads

import android.content.Context

import com.syrovio.xeffect.App

object AppContextHolder {
    @JvmField
    val appContext: Context? = App.appContext
}
