/*
 * Binds age effect items to one shared layout with three item types: a "more" entry, an entry
 * drawn from a cover resource, and a normal entry drawn from its age data's image. A click moves
 * selectedPosition only for normal and resource items, then always forwards to itemClickListener.
 * convert shows the cover on the row whose position equals selectedPosition.
 */
package app.effect.age.viewmodel

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean as EffectItem
import base.app.module.effect.young.YoungBean as AgeInfo

/**
 * Adapter for the age effect items; keeps track of the selected (covered) position.
 */
class YoungResultAdapter(dataList: MutableList<EffectItem<AgeInfo>> = mutableListOf()) :
    BaseMultiItemQuickAdapter<EffectItem<AgeInfo>, BaseViewHolder>(dataList) {
    companion object {
        const val ITEM_TYPE_NORMAL = 0
        const val ITEM_TYPE_MORE = 1
        const val ITEM_TYPE_RES = 2
    }

    /**
     * Starts at 1, so the second row shows the cover before any click.
     */
    var selectedPosition = 1
    var itemClickListener: ((YoungResultAdapter, View?, Int, EffectItem<AgeInfo>) -> Unit)? =
        null

    init {
        addItemType(ITEM_TYPE_MORE, R.layout.effect_item)
        addItemType(ITEM_TYPE_RES, R.layout.effect_item)
        addItemType(ITEM_TYPE_NORMAL, R.layout.effect_item)
        // No row is rebound here, so covers change only when rows are next converted. Clicking a
        // "more" item keeps the previous selection.
        setOnItemClickListener { _, view, position ->
            val item = data[position]
            when (item.itemType) {
                ITEM_TYPE_NORMAL, ITEM_TYPE_RES -> {
                    selectedPosition = position
                }
            }
            itemClickListener?.invoke(this@YoungResultAdapter, view, position, item)
        }
    }

    override fun convert(holder: BaseViewHolder, item: EffectItem<AgeInfo>) {
        val effectItemView = holder.getView<EffectItemView>(R.id.effect_item_view)
        when (holder.itemViewType) {
            ITEM_TYPE_MORE -> {
                // The "more" entry never shows the cover, even if selectedPosition points at it.
                effectItemView.setMoreItem(true)
                effectItemView.setCoverVisible(false)
            }

            ITEM_TYPE_RES -> {
                effectItemView.setImage(item.coverRes)
                // layoutPosition is the row's position when it is bound, so the check follows the
                // current list order.
                effectItemView.setCoverVisible(selectedPosition == holder.layoutPosition)
            }

            else -> {
                val ageInfo = item.data
                effectItemView.setImage(ageInfo?.imageRes)
                effectItemView.setCoverVisible(selectedPosition == holder.layoutPosition)
            }
        }
    }
}
