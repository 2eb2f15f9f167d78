package app.shared.money.data

import lib.money.CoolMoneyManager
import lib.money.MoneyApi

/** Where the money repository reads from: the money server's client. */
object QuaveRixDataSource {
    fun create(): MoneyApi = CoolMoneyManager.getInstance().api
}
