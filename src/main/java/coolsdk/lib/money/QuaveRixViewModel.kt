package coolsdk.lib.money

import shared.cool.money.CoolMoneyViewModel

/** The app-wide coin task list under the effect page's name. */
typealias QuaveRixViewModel = CoolMoneyViewModel
