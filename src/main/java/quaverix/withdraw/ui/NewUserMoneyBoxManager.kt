/*
 * Holds one preference store built from the app context on first access to getInstance, with no
 * locking.
 */
package quaverix.withdraw.ui

import cool.base.prefs.PrefsStore
import quaverix.QuaveRixManager

class NewUserMoneyBoxManager {
    val spManager = PrefsStore.getInstance(QuaveRixManager.getInstance().appContext)

    companion object {
        val getInstance: NewUserMoneyBoxManager by lazy(LazyThreadSafetyMode.NONE) { NewUserMoneyBoxManager() }
    }
}
