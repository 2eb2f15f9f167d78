package lib.common.core

import androidx.lifecycle.ViewModelProvider
import lib.money.CoolMoneyManager

/** Gives the app-wide money view models (the task list, the money page's), kept in the money module's store. */
class AppViewModelProvider : ViewModelProvider(CoolMoneyManager.getInstance(), NewInstanceFactory())
