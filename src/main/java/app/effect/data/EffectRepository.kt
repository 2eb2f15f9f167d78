/*
 * Marks every category's items through LockMgr with type 1 on the calling thread, then calls
 * callback with the same list and no error. An empty list is passed on as it is.
 */
package app.effect.data

import app.effect.CartoonCategoryBean
import com.prisanex.xeffect.ui.effect.result.LockMgr

/** Finishes a loaded filter list: applies the stored unlocks (filter, type 1) to every category and hands it on. */
class EffectRepository {
    fun loadCategories(
        categories: List<CartoonCategoryBean<EffectData>>,
        callback: (List<CartoonCategoryBean<EffectData>>?, Throwable?) -> Unit
    ) {
        categories.forEach { LockMgr.getInstance().updateLockState(it.items, 1) }
        callback(categories, null)
    }
}
