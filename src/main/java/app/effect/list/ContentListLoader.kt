/*
 * Marks the lock state of the given effect items through LockMgr with the value 10. It then calls
 * the callback at once, on the same thread, with that same list and no error.
 */
package app.effect.list

import app.cutout.result.CutoutBean
import app.effect.BaseLoader
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.prisanex.xeffect.ui.effect.result.LockMgr
class ContentListLoader : BaseLoader<List<EffectItem<CutoutBean>>>() {

    fun loadContents(list: List<EffectItem<CutoutBean>>, block: (request: List<EffectItem<CutoutBean>>?, throwable: Throwable?) -> Unit) {
        LockMgr.getInstance().updateLockState(list, 10)
        block.invoke(list, null)
    }
}
