package core.lib.money.data

import lib.money.CoolMoneyManager
import lib.money.MoneyApi

/** The money server's client, shared app-wide. */
object ApiServices {
    @JvmStatic
    fun get(): MoneyApi = CoolMoneyManager.getInstance().api

    @JvmStatic
    fun getInstance(): MoneyApi = get()
}
