package app.effect.list

import app.cutout.result.CutoutBean
import app.effect.BaseLoader
import app.effect.EffectItem
import app.effect.EffectManager
class ContentListLoader : BaseLoader<List<EffectItem<CutoutBean>>>() {

    /**
     * This is synchronous: block runs right after prepare, with the same list and a null
     * throwable.
     */
    fun loadContents(list: List<EffectItem<CutoutBean>>, block: (request: List<EffectItem<CutoutBean>>?, throwable: Throwable?) -> Unit) {
        EffectManager.getInstance().prepare(list, 10)
        block.invoke(list, null)
    }
}
