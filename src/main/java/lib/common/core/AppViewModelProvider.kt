package lib.common.core

import shared.cool.money.CoolMoneyViewModelFactory

/** The app-wide view model store of the money module under the task classes' name. */
typealias AppViewModelProvider = CoolMoneyViewModelFactory
