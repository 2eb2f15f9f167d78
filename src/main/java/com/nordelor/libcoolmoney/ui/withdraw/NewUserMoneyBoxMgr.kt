/*
 * Provides one lazily built instance, unsynchronized on first access, holding a preferences helper
 * bound to the application context.
 */
package com.nordelor.libcoolmoney.ui.withdraw

import com.nordelor.base.utils.PrefsHelper
import common.util.AppGlobals
class NewUserMoneyBoxMgr {
    companion object {
        val getInstance: NewUserMoneyBoxMgr by lazy(mode = LazyThreadSafetyMode.NONE) {
            NewUserMoneyBoxMgr()
        }
    }

    private val spUtils = PrefsHelper.getInstance(AppGlobals.getInstance().appContext)


}
