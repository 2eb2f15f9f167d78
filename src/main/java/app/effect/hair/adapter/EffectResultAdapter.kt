/*
 * Binds effect items of three types into EffectItemView cells, all inflated from one layout. A
 * click on an effect or colour row stores its position as the selection and then passes the click
 * to clickListener. convert compares that stored position with each holder's layout position to
 * decide whether the cell shows its cover. Colour rows draw a cover resource, and effect rows draw
 * the image in their data.
 */
package app.effect.hair.adapter

import android.view.View
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.syrovio.xeffect.data.color.ColorItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R

class EffectResultAdapter(
    dataList: MutableList<EffectItem<ColorItem>> = mutableListOf()
) : BaseMultiItemQuickAdapter<EffectItem<ColorItem>, BaseViewHolder>(dataList) {

    companion object {
        const val TYPE_ENTRANCE = 1 // the "more" item
        const val TYPE_EFFECT = 0
        const val TYPE_COLOR_SELECT = 2
    }

    /**
     * Adapter position of the selected row. -1 matches no position, so at first no cell shows its
     * cover.
     */
    var selectedPosition = -1
    var clickListener: ((adapter: EffectResultAdapter, view: View?, position: Int, item: EffectItem<ColorItem>) -> Unit)? =
        null

    init {
        addItemType(TYPE_ENTRANCE, R.layout.effect_item)
        addItemType(TYPE_COLOR_SELECT, R.layout.effect_item)
        addItemType(TYPE_EFFECT, R.layout.effect_item)

        setOnItemClickListener { adapter, view, position ->
            val item = data[position]
            // Entrance clicks leave the selection as it is but still reach clickListener.
            if (item.itemType == TYPE_EFFECT || item.itemType == TYPE_COLOR_SELECT) {
                selectedPosition = position
            }
            clickListener?.invoke(this, view, position, item)
        }
    }

    override fun convert(helper: BaseViewHolder, item: EffectItem<ColorItem>) {
        val view = helper.getView<EffectItemView>(R.id.effect_item_view)
        when (helper.itemViewType) {
            TYPE_COLOR_SELECT -> {
                view.setImage(item.coverRes)
                view.setCoverVisible(selectedPosition == helper.layoutPosition)
            }
            TYPE_ENTRANCE -> {
                view.setMoreItem(true)
                view.setCoverVisible(false)
            }
            else -> {
                // Effect rows, and any other type not matched above, draw the image from the
                // item's data, which may be null.
                view.setImage(item.data?.image)
                view.setCoverVisible(selectedPosition == helper.layoutPosition)
            }
        }
    }
}
