package core.lib.money.data.repo

/** The money server's data under the pages' name: the first commit's repo. */
typealias MoneyRepository = com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
