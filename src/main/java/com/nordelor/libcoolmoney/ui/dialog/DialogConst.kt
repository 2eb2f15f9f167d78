/*
 * Source-retained IntDef listing the passphrase-input entry codes 1 to 4, so lint can check Int
 * parameters annotated with Entrance.
 */
package com.nordelor.libcoolmoney.ui.dialog

import android.annotation.SuppressLint
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@SuppressLint("RestrictedApi")
class DialogConst {
    /**
     * A new entry must be added both to this list and to the companion constants.
     */
    @IntDef(Entrance.QUAVERIX, Entrance.HOME, Entrance.MINE, Entrance.SIGN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Entrance {

        companion object {
            /** 口令输入的入口：常规的（有关键字） */
            const val QUAVERIX = 1
            /** 口令输入的入口：从首页等入口进 */
            const val HOME = 2
            /** 口令输入的入口：从我的进 */
            const val MINE = 3
            /** 口令输入的入口：从点签到进 */
            const val SIGN = 4
        }
    }
}
