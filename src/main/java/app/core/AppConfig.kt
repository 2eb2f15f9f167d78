/*
 * A singleton that holds app-wide constants and the Application taken from App.getInstance() on
 * each read; get ignores its context and returns this same object.
 */
package app.core

import android.app.Application
import android.content.Context
import com.syrovio.xeffect.App

/** The application and the content SDK's app id, for the info-flow pages and their config. */
object AppConfig {
    /** The app id the content-union (Baidu) SDK knows this app by. */
    const val bdAppId = "YOUR_BAIDU_APP_ID"

    val app: Application
        get() = App.getInstance()

    /** The key the buy tracker's requests are signed with: none is given. */
    @JvmField
    val signKey = ""

    @JvmStatic
    fun get(context: Context): AppConfig = this
}
