package app.lib.money.ui.common.task

import lib.suite.money.task.CoinTask

/** A money task whose award is claimed from the server: the coin task under the library's name. */
typealias AwardTask = CoinTask
