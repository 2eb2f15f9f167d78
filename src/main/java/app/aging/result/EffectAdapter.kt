/*
 * Binds aging effect items into EffectItemView cells, with three item types that share one layout.
 * The adapter keeps one selectedPosition, and the selection cover is drawn only on the cell whose
 * layout position matches it. A base-adapter click is routed to onItemClick. That method moves the
 * selection only for items of type 0 or 2 and then forwards every click to itemClickListener.
 */
package app.aging.result

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.prisanex.xeffect.model.aging.AgeBean
class EffectAdapter(dataList: MutableList<EffectItem<AgeBean>> = mutableListOf()) : BaseMultiItemQuickAdapter<EffectItem<AgeBean>, BaseViewHolder>(dataList) {
    var itemClickListener: ((EffectAdapter, View?, Int, EffectItem<AgeBean>) -> Unit)? = null
    /**
     * This starts at 1, so no image cell shows a cover until a click moves the selection, unless
     * position 1 holds an image item.
     */
    var selectedPosition = 1


    init {
        addItemType(1, R.layout.effect_item)
        addItemType(2, R.layout.effect_item)
        addItemType(0, R.layout.effect_item)
        // This passes this EffectAdapter along so the static handler can update selectedPosition
        // and reach itemClickListener.
        setOnItemClickListener { adapter, view, position -> onItemClick(this, adapter, view, position) }
    }

    override fun convert(holder: BaseViewHolder, item: EffectItem<AgeBean>) {
        val view = holder.getView<EffectItemView>(R.id.effect_item_view)
        // 1: "more" entry, 2: item showing its own cover, otherwise: image from the payload bean
        when (holder.itemViewType) {
            1 -> {
                view.setMoreItem(true)
                view.setCoverVisible(false)
            }
            2 -> {
                view.setImage(item.coverRes)
                view.setCoverVisible(if (selectedPosition == holder.layoutPosition) true else false)
            }
            else -> {
                // A null payload passes null to setImage.
                val payload = item.data as AgeBean?
                view.setImage(payload?.imageRes)
                view.setCoverVisible(if (selectedPosition == holder.layoutPosition) true else false)
            }
        }
    }

    companion object {
        fun onItemClick(adapter: EffectAdapter, quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The position indexes the adapter's data list directly.
            val item = adapter.data[position]
            // only image items can become the selected one
            if (0 == item.type || 2 == item.type) {
                // For example, a click on position 3 holding a type-0 item makes 3 the selection,
                // while a click on a type-1 item leaves the selection unchanged.
                adapter.selectedPosition = position
            }
            // The listener receives every click, including clicks on the "more" entry, after any
            // change to the selection.
            adapter.itemClickListener?.invoke(adapter, view, position, item)
        }
    }
}
