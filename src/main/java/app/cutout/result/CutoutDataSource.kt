package app.cutout.result

import com.syrovio.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.result.LockMgr
import app.effect.BaseLoader
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.media.image.util.BitmapLoader

class CutoutDataSource : BaseLoader<List<EffectItem<CutoutBean>>>() {
    fun loadInitialData(
        items: MutableList<EffectItem<CutoutBean>>,
        callback: (MutableList<EffectItem<CutoutBean>>, Throwable?) -> Unit
    ) {
        // The local add-background entry is appended last. It starts unlocked but not selectable
        // (isSelected false), so EffectItemAdapter selects it only for type 2.
        items.add(EffectItem(
            8,
            CutoutBean(
                "自制背景",
                BitmapLoader.getResourceUri(App.appContext, R.drawable.cutout_thumb_add_bg),
                null
            ),
            isUnlocked = true,
            isSelected = false
        ))
        // Lock state is refreshed after the append, so it also covers the local entry.
        LockMgr.getInstance().updateLockState(items, 4)
        callback.invoke(items, null)
    }
}
