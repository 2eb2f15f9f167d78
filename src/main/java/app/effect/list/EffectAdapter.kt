/*
 * Lists effect items, binding each one's thumbnail and showing a cover on the single selected
 * position. A click may move the selection and is then always passed to itemClickListener. convert
 * reads selectedPosition, so covers change only when items are bound again.
 */
package app.effect.list

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R
import app.cutout.result.CutoutBean
import com.prisanex.xeffect.model.DataBean as EffectItem

class EffectAdapter(list: MutableList<EffectItem<CutoutBean>> = mutableListOf()): BaseQuickAdapter<EffectItem<CutoutBean>, BaseViewHolder>(R.layout.effect_item,list) {
    /**
     * -1 matches no layout position, so no cover shows until a selectable item is clicked.
     */
    var selectedPosition = -1
    var itemClickListener: ((EffectAdapter, View?, Int, EffectItem<CutoutBean>) -> Unit)? = null

    init {
        setOnItemClickListener { _, view, position ->
            data.let {
                // Only free items in state 0, or any item in state 2, become the selected one
                val isSelected = it[position].unlocked && it[position].type == 0 || it[position].type == 2
                // A click on an item that is not selectable, such as a locked type 0 item, keeps
                // the old selection.
                if (isSelected)
                    selectedPosition = position
                itemClickListener?.invoke(this, view, position, it[position])
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: EffectItem<CutoutBean>) {
        holder.getView<EffectItemView>(R.id.effect_item_view).apply {
            setImage(item.data?.thumbUri)
            setCoverVisible(selectedPosition == holder.layoutPosition)
        }
    }
}
