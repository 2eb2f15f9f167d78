package com.nordelor.libcoolmoney

import shared.cool.money.CoolMoneyViewModelFactory

/** The app-wide money view model provider under the reward video loader's name. */
typealias CoolViewModelProvider = CoolMoneyViewModelFactory
