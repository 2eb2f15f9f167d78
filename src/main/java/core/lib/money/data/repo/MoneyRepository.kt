package core.lib.money.data.repo

import lib.common.core.net.api.ActivityApi
import lib.money.MoneyApi

/** The money server's data: the client its calls go through, and the claim of a task's award. */
interface MoneyRepository : ActivityApi {
    val api: MoneyApi
}
