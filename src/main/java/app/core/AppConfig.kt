package app.core

import android.app.Application
import com.syrovio.xeffect.App

/** The application and the content SDK's app id, for the info-flow pages and their config. */
object AppConfig {
    /** The app id the content-union (Baidu) SDK knows this app by. */
    const val bdAppId = "YOUR_BAIDU_APP_ID"

    val app: Application
        get() = App.getInstance()
}
