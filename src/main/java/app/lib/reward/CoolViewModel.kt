package app.lib.reward

import shared.cool.money.CoolMoneyViewModel

/** The app-wide coin task list under the reward video loader's name. */
typealias CoolViewModel = CoolMoneyViewModel
