/*
 * Binds category rows, giving the row at selectedPosition the selected text colour and a visible
 * indicator icon, and every other row the unselected colour and a hidden icon. A click stores the
 * new position, then forwards the adapter, view, position and category to the typed listener. The
 * EffectTypes flags pick the layout and the colour set.
 */
package app.effect.filter.ui

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.ads.EffectTypes
import app.effect.CartoonCategoryBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import com.chad.library.adapter.base.BaseQuickAdapter

class CategoryAdapter<T> : BaseQuickAdapter<CartoonCategoryBean<T>, BaseViewHolder>(layoutRes) {
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    var selectedPosition = 0
    var onItemClickListener: ((CategoryAdapter<T>, View?, Int, CartoonCategoryBean<T>) -> Unit)? = null

    init {
        // Only the stored index changes here; rows take the new colours the next time convert
        // binds them.
        setOnItemClickListener { adapter, view, i ->
            selectedPosition = i
            onItemClickListener?.invoke(this@CategoryAdapter, view, i, data[i])
        }
    }

    override fun convert(holder: BaseViewHolder, item: CartoonCategoryBean<T>) {
        holder.setText(R.id.effect_tv_category, item.name)
        if (selectedPosition == holder.adapterPosition) {
            holder.setTextColor(R.id.effect_tv_category,
                ContextCompat.getColor(
                    context,
                    if (EffectTypes.isAi || EffectTypes.isQuwanPageAlt) R.color.effect_category_text_color_selected_quwan else R.color.effect_category_text_color_selected
                )
            )
            // INVISIBLE rather than GONE keeps the icon's space, so the row width does not change
            // with selection.
            holder.getView<ImageView>(R.id.effect_iv_category).visibility = View.VISIBLE
        } else {
            holder.setTextColor(R.id.effect_tv_category,
                ContextCompat.getColor(
                    context,
                    if (EffectTypes.isAi || EffectTypes.isQuwanPageAlt) R.color.effect_category_text_color_unselected_quwan else R.color.effect_category_text_color_unselected
                )
            )
            holder.getView<ImageView>(R.id.effect_iv_category).visibility = View.INVISIBLE
        }
    }

    companion object {
        // 每次创建时按当前模式选择布局
        private val layoutRes: Int
            get() = if (EffectTypes.isAi || EffectTypes.isQuwanPageAlt) {
                // Read once per construction as the superclass argument: the quwan layout is used
                // whenever isAi, isQuwanPageAlt or isQuwan is true, and effect_item_category only
                // when all three are false.
                R.layout.effect_item_category_quwan
            } else if (!EffectTypes.isQuwan) {
                R.layout.effect_item_category
            } else {
                R.layout.effect_item_category_quwan
            }
    }
}
