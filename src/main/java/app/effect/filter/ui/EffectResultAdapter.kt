/*
 * Shows effect thumbnails in one shared item layout and lets the view type decide the content:
 * type 1 is a "more" entry, type 2 shows a local cover resource and type 0 shows the effect data's
 * image. Clicks on types 0 and 2 move selectedPosition, and the cover overlay appears only on the
 * row whose position matches it.
 */
package app.effect.filter.ui

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.effect.data.EffectData

class EffectResultAdapter(dataList: MutableList<EffectItem<EffectData>> = arrayListOf()) :
    BaseMultiItemQuickAdapter<EffectItem<EffectData>, BaseViewHolder>(dataList) {

    var onItemClickListener: ((EffectResultAdapter, View?, Int, EffectItem<EffectData>) -> Unit)? =
        null
    /**
     * -1 means no item is selected, so no row shows its cover.
     */
    var selectedPosition = -1

    init {
        addItemType(1, R.layout.effect_item)
        addItemType(2, R.layout.effect_item)
        addItemType(0, R.layout.effect_item)
        setOnItemClickListener { adapter, view, position ->
            val bean = this@EffectResultAdapter.data[position]
            // 类型 1 是“更多”项，不参与选中
            if (bean.type == 0 || bean.type == 2) {
                selectedPosition = position
            }
            // Every click is forwarded, including type 1, which leaves the selection unchanged.
            onItemClickListener?.invoke(this@EffectResultAdapter, view, position, bean)
        }
    }

    override fun convert(holder: BaseViewHolder, item: EffectItem<EffectData>) {
        val layout = holder.getView<EffectItemView>(R.id.effect_item_view)
        when (holder.itemViewType) {
            1 -> {
                layout.setMoreItem(true)
                layout.setCoverVisible(false)
            }

            2 -> {
                layout.setImage(item.coverRes)
                layout.setCoverVisible(selectedPosition == holder.layoutPosition)
            }

            else -> {
                // data is nullable, so setImage can receive null here.
                layout.setImage(item.data?.image)
                layout.setCoverVisible(selectedPosition == holder.layoutPosition)
            }
        }
    }
}
