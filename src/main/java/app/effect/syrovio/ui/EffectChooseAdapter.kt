/*
 * Binds each EffectItem to a row by setting its icon, writing its name into both text views and
 * sending row clicks to clickListener. Which of the two labels is visible depends on EffectTypes
 * flags read at bind time.
 */
package app.effect.syrovio.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R

import app.ads.EffectTypes
import app.effect.EffectItem

import com.chad.library.adapter.base.BaseQuickAdapter

class EffectChooseAdapter : BaseQuickAdapter<EffectItem<Any>, BaseViewHolder>(R.layout.effect_choose_item){
    var clickListener:((EffectItem<Any>)->Unit)? = null
    override fun convert(helper: BaseViewHolder, item: EffectItem<Any>) {
        helper.getView<ImageView>(R.id.effect_choose_img).setImageResource(item.resId)
        helper.setText(R.id.effect_choose_text, item.name)
        helper.setText(R.id.effect_choose_text_1, item.name)
        // Set again on every bind, so a recycled row reports its current item; while clickListener
        // is null, clicks do nothing.
        helper.itemView.setOnClickListener { clickListener?.invoke(item) }
        // Every branch sets both labels' visibility, so a recycled row never keeps the previous
        // item's state. With a sub-label flag on, the second label shows only when no title-bar or
        // extended flag is set and the item id is not 6.
        if(EffectTypes.showSubLabel || EffectTypes.showSubLabelAlt){
            helper.getView<TextView>(R.id.effect_choose_text).visibility = View.GONE
            if (!(EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt || EffectTypes.extendedEffects)) {
                if (item.id != 6) {
                    helper.getView<TextView>(R.id.effect_choose_text_1).visibility = View.VISIBLE
                } else {
                    helper.getView<TextView>(R.id.effect_choose_text_1).visibility = View.GONE
                }
                return
            } else {
                helper.getView<TextView>(R.id.effect_choose_text_1).visibility = View.GONE
            }
            return
        } else {
            helper.getView<TextView>(R.id.effect_choose_text).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.effect_choose_text_1).visibility = View.GONE
        }
    }
}
