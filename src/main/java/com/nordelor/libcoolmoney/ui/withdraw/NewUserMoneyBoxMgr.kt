package com.nordelor.libcoolmoney.ui.withdraw

import core.common.base.util.PrefsHelper
import core.common.money.AppGlobals

class NewUserMoneyBoxMgr {
    companion object {
        val getInstance: NewUserMoneyBoxMgr by lazy(mode = LazyThreadSafetyMode.NONE) {
            NewUserMoneyBoxMgr()
        }
    }

    private val spUtils = PrefsHelper.getInstance(AppGlobals.getInstance().appContext)


}
