package app.shared.money

import shared.cool.money.CoolMoneyViewModelFactory

/** The app-wide money view model provider under the effect page's name. */
typealias QuaveRixViewModelProvider = CoolMoneyViewModelFactory
