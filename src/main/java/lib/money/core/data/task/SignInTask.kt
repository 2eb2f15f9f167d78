package lib.money.core.data.task

import lib.money.task.SignInAwardTable
import lib.suite.money.task.CoinTask

/**
 * Today's sign-in as a task: status 1 while not signed today, 3 once signed. The type tells the
 * day of the 7-day cycle (see SignInAwardTable).
 */
class SignInTask(signedDays: Int, signedToday: Boolean, title: String) :
    CoinTask(SignInAwardTable.typeForDay(if (signedToday) signedDays - 1 else signedDays), title, "", null) {
    init {
        status.value = if (signedToday) 3 else 1
    }
}
