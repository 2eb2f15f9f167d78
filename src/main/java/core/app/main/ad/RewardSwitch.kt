/*
 * Reads the switch live on every call, so it always follows the money tab's current setting.
 */
package core.app.main.ad

import app.ad.AdProvider

/** Whether coin rewards are handed out: on where the money tab shows. */
object RewardSwitch {
    fun isOpen(): Boolean = AdProvider.showMoneyTab()
}
