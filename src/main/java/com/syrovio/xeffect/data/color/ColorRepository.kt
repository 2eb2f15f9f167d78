/*
 * Marks the list's items with their stored unlock state in place, then hands the same list
 * straight to the callback with no error, on the calling thread.
 */
package com.syrovio.xeffect.data.color

import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.ui.effect.result.LockMgr

/** Finishes a loaded hair-colour list: applies the stored unlocks (hair colour, type 3) and hands it on. */
class ColorRepository {
    fun loadColors(items: MutableList<DataBean<ColorItem>>, callback: (List<DataBean<ColorItem>>?, Throwable?) -> Unit) {
        LockMgr.getInstance().updateLockState(items, 3)
        callback(items, null)
    }
}
