/*
 * Starts the Pangle ad configuration for the given channel using the application context.
 */
package app

import app.ads.sdk.PangleConfigInit
import com.syrovio.xeffect.App

fun runAdChannel(channel: String) {
    PangleConfigInit.onExecute(App.getAppContext(), channel)
}
