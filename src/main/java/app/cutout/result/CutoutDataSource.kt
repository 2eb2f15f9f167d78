package app.cutout.result

import com.syrovio.xeffect.App
import com.prisanex.xeffect.R
import app.effect.EffectManager
import app.base.BaseDataSource
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.media.image.util.BitmapLoader

class CutoutDataSource : BaseDataSource<List<EffectItem<CutoutBean>>>() {
    fun loadInitialData(
        items: MutableList<EffectItem<CutoutBean>>,
        callback: (MutableList<EffectItem<CutoutBean>>, Throwable?) -> Unit
    ) {
        // The local add-background entry is appended last. It starts unlocked but not available,
        // so EffectItemAdapter selects it only in state 2.
        items.add(EffectItem(
            8,
            CutoutBean(
                "自制背景",
                BitmapLoader.resourceUri(App.appContext, R.drawable.cutout_thumb_add_bg),
                null
            ),
            unlocked = true,
            available = false
        ))
        // Lock state is refreshed after the append, so it also covers the local entry.
        EffectManager.getInstance().updateLockState(items, 4)
        callback.invoke(items, null)
    }
}
