/*
 * Runs the float-window ad setup with the application context and the process name.
 */
package app

import app.window.ad.FloatWindowAd
import com.syrovio.xeffect.App

fun runSdkInit(app: App, processName: String) {
    val context = app.applicationContext
    FloatWindowAd.execute(context, processName)
}
