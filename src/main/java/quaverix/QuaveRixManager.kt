package quaverix

import lib.money.CoolMoneyManager

/** The coin module under the withdraw screens' name: gives its application context. */
object QuaveRixManager {
    fun getInstance(): CoolMoneyManager = CoolMoneyManager.getInstance()
}
