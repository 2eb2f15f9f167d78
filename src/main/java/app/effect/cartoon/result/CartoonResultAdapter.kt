/*
 * Binds effect items of types 0, 1 and 2 into one shared effect_item layout and tracks which item
 * is selected. A click on a type 0 or type 2 item moves selectedPosition, and every click is then
 * forwarded to itemClickListener. convert draws the selection cover wherever the holder's
 * layoutPosition equals selectedPosition.
 */
package app.effect.cartoon.result

import android.text.TextUtils
import android.view.View
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.prisanex.xeffect.R

class CartoonResultAdapter(
    data: MutableList<EffectItem<CartoonTemplateDTO>> = ArrayList()
) : BaseMultiItemQuickAdapter<EffectItem<CartoonTemplateDTO>, BaseViewHolder>(data) {
    var selectedPosition = -1
    var itemClickListener: ((adapter: CartoonResultAdapter, view: View?, position: Int, item: EffectItem<CartoonTemplateDTO>) -> Unit)? = null

    init {
        addItemType(1, R.layout.effect_item)
        addItemType(2, R.layout.effect_item)
        addItemType(0, R.layout.effect_item)
        setOnItemClickListener { adapter, view, position ->
            val item = this.data[position]
            // Type 1 items, drawn with setMoreItem, never become the selection.
            if (item.type == 0 || item.type == 2) {
                selectedPosition = position
            }
            itemClickListener?.invoke(this, view, position, item)
        }
    }

    @Override
    override fun convert(holder: BaseViewHolder, item: EffectItem<CartoonTemplateDTO>) {
        val itemView = holder.getView<EffectItemView>(R.id.effect_item_view)
        val position = holder.layoutPosition

        when (holder.itemViewType) {
            1 -> {
                itemView.setMoreItem(true)
                itemView.setCoverVisible(false)
            }
            2 -> {
                itemView.setImage(item.coverRes)
                itemView.setCoverVisible(selectedPosition == position)
            }
            else -> {
                val dataBean = item.data
                // TextUtils.isEmpty counts null as empty, so a missing or blank result_image_url
                // falls back to result_image_uri.
                if (!TextUtils.isEmpty(dataBean?.result_image_url)) {
                    itemView.setImage(dataBean?.result_image_url)
                } else {
                    itemView.setImage(dataBean?.result_image_uri)
                }
                // Example: with selectedPosition 3, only the holder at layout position 3 shows its
                // cover.
                itemView.setCoverVisible(selectedPosition == position)
            }
        }
    }


}
