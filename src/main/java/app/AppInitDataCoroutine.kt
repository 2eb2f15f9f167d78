/*
 * Starts PullUpManager with the application context whenever run is invoked.
 */
package app

import app.common.state.PullUpManager
import com.syrovio.xeffect.App

internal class AppInitDataCoroutine(private val app: App) {

    fun run() {
        PullUpManager.start(app.applicationContext)
    }

}
