/*
 * Binds the effect_item rows of a template strip: the more entry, the original picture and the
 * templates, with a cover drawn on the selected row. A click moves selectedPosition first (except
 * for the more entry) and then hands the adapter, the view, the position and the item to
 * onItemClick. convert compares selectedPosition with the row's layout position each time a row is
 * bound.
 */
package app.hairstyle.result

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.prisanex.xeffect.ui.effect.result.EffectItemView
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO

/**
 * The templates of the chosen hair style category: type 1 is the "more" entry, type 2 the
 * original picture, any other type a template showing its store picture or, failing that, its
 * bundled one. The selected row shows the cover.
 */
class TemplateAdapter : BaseQuickAdapter<EffectItem<CartoonTemplateDTO>, BaseViewHolder>(R.layout.effect_item) {
    /**
     * -1 matches no row, so no cover shows until a row is clicked or the owner sets a position.
     */
    var selectedPosition = -1
    var onItemClick: ((TemplateAdapter, View?, Int, EffectItem<CartoonTemplateDTO>) -> Unit)? = null

    init {
        setOnItemClickListener { _, view, position ->
            val item = data[position]
            // The "more" entry opens another effect and leaves the selection where it was.
            if (item.type != 1) selectedPosition = position
            onItemClick?.invoke(this, view, position, item)
        }
    }

    /**
     * The more entry returns early with its cover hidden, so it never shows a cover whatever the
     * selection. Every other row clears the more look first, because holders are reused between
     * rows.
     */
    override fun convert(holder: BaseViewHolder, item: EffectItem<CartoonTemplateDTO>) {
        val itemView = holder.getView<EffectItemView>(R.id.effect_item_view)
        if (item.type == 1) {
            itemView.setMoreItem(true)
            itemView.setCoverVisible(false)
            return
        }
        itemView.setMoreItem(false)
        when {
            item.type == 2 -> itemView.setImage(item.coverRes)
            !TextUtils.isEmpty(item.data?.result_image_url) -> itemView.setImage(item.data?.result_image_url)
            else -> itemView.setImage(item.data?.result_image_uri)
        }
        itemView.setCoverVisible(selectedPosition == holder.layoutPosition)
    }
}
