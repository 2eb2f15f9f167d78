/*
 * Lists cutout EffectItems, each drawn by an EffectItemView whose cover shows only on the row at
 * selectedPosition. Every click passes through onItemClickInternal, which may move
 * selectedPosition and then forwards to onItemClick.
 */
package app.cutout.result

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean as EffectItem
class EffectItemAdapter(
    list: MutableList<EffectItem<CutoutBean>> = mutableListOf()
) : BaseQuickAdapter<EffectItem<CutoutBean>, BaseViewHolder>(R.layout.effect_item, list) {
    /**
     * -1 means no row shows its cover.
     */
    var selectedPosition: Int = -1
    var onItemClick: ((EffectItemAdapter, View?, Int, EffectItem<CutoutBean>) -> Unit)? = null

    init {
        setOnItemClickListener(::onItemClickInternal)
    }

    override fun convert(holder: BaseViewHolder, item: EffectItem<CutoutBean>) {
        val cover = holder.getView<EffectItemView>(R.id.effect_item_view)
        cover.setImage(item.data?.thumbUri)
        // onItemClickInternal does not notify the adapter, so a new selection appears only when
        // rows are bound again.
        cover.setCoverVisible(selectedPosition == holder.layoutPosition)
    }

    private fun onItemClickInternal(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = this.data[position]
        // && binds tighter than ||. Type 2 selects the item whatever isSelected is, while type 0
        // also needs isSelected (the entry can be selected).
        if (item.isSelected && item.type == 0 || item.type == 2) {
            selectedPosition = position
        }
        // Runs even when the selection did not move, such as for a type 0 item with isSelected
        // false.
        onItemClick?.invoke(this, view, position, item)
    }
}
