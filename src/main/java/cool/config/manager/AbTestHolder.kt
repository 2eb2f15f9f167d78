/*
 * Gives the app's A/B test manager, looked up again from the app context on every read.
 */
package cool.config.manager

import abtest.AbTestManager
import app.ads.AppContextHolder

/**
 * The app's A/B test manager, for callers outside the app module.
 */
object AbTestHolder {
    val abTestMgr: AbTestManager
        get() = AbTestManager.getInstance(AppContextHolder.appContext)
}
