package shared.cool.money

import androidx.lifecycle.ViewModelProvider
import lib.money.CoolMoneyManager

/** Gives the app-wide money view models, kept in CoolMoneyManager's store. */
class CoolMoneyViewModelFactory : ViewModelProvider(CoolMoneyManager.getInstance(), NewInstanceFactory())
