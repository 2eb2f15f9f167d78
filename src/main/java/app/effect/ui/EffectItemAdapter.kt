/*
 * Binds each EffectData to a grid cell by setting its icon, title, title visibility and start
 * margin. The flags imported from EffectTypes decide, when the adapter is built, which item layout
 * is inflated. They also decide which layout-params type the title is cast to and which margins
 * apply, so the branches in the constructor and in convert must select the same layout. The dialog
 * that hosts the adapter lays it out in a two-column grid, and the margin code relies on that.
 */
package app.effect.ui

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.EffectTypes.do_not_Touch_pigs10
import app.ads.EffectTypes.do_not_Touch_pigs3
import app.ads.EffectTypes.do_not_Touch_pigs4
import app.ads.EffectTypes.do_not_Touch_pigs5
import app.ads.EffectTypes.do_not_Touch_pigs7
import app.ads.EffectTypes.do_not_Touch_pigs9
import app.feature.result.EffectData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import common.util.AppGlobals

class EffectItemAdapter : BaseQuickAdapter<EffectData, BaseViewHolder>(
    if (do_not_Touch_pigs10) {
        R.layout.select_effect_item_layout_effect
    } else if (do_not_Touch_pigs9) {
        R.layout.select_effect_item_layout_effect
    } else
        R.layout.select_effect_item_layout
) {
    override fun convert(holder: BaseViewHolder, item: EffectData) {
        holder.setImageResource(R.id.select_effect_iv_icon, item.resId)
        val textVIew = holder.getView<TextView>(R.id.select_effect_tv_title)
        textVIew.text = item.name
        // The checks run in priority order: type 10 always hides the title, whatever the flags.
        // Type 11 is made INVISIBLE only when none of the flag checks above it matched.
        if (item.type == 10) {
            textVIew.visibility = View.GONE
        } else if (do_not_Touch_pigs7) {
            textVIew.visibility = View.GONE
        } else if (do_not_Touch_pigs5) {
            textVIew.visibility = View.INVISIBLE
        } else if (do_not_Touch_pigs3) {
            textVIew.visibility = View.INVISIBLE
        } else if (do_not_Touch_pigs4) {
            textVIew.visibility = View.INVISIBLE
        } else if (item.type == 11) {
            textVIew.visibility = View.INVISIBLE
        } else {
            textVIew.visibility = View.VISIBLE
        }
        // This cast must match the root layout chosen in the constructor; a mismatch throws a
        // ClassCastException at bind time.
        val layoutParams =
            if (do_not_Touch_pigs10) {
                textVIew.layoutParams as RelativeLayout.LayoutParams
            } else if (do_not_Touch_pigs9) {
                textVIew.layoutParams as RelativeLayout.LayoutParams
            } else
                textVIew.layoutParams as ConstraintLayout.LayoutParams

        // Items in the two grid columns get different start margins
        if (do_not_Touch_pigs10) {
            // With a span count of 2, even positions fall in the left column and odd ones in the
            // right. For example, position 3 is odd and gets 19dp under this branch.
            if (holder.adapterPosition % 2 == 0)
                layoutParams.marginStart = AppGlobals.dpToPx(context, 13f)
            else
                layoutParams.marginStart = AppGlobals.dpToPx(context, 19f)

        } else if (do_not_Touch_pigs9) {
            if (holder.adapterPosition % 2 == 0)
                layoutParams.marginStart = AppGlobals.dpToPx(context, 13f)
            else
                layoutParams.marginStart = AppGlobals.dpToPx(context, 19f)

        } else {
            if (holder.adapterPosition % 2 == 0)
                layoutParams.marginStart = AppGlobals.dpToPx(context, 24f)
            else
                layoutParams.marginStart = AppGlobals.dpToPx(context, 27f)

        }


    }
}
