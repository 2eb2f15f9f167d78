/*
 * Binds each EffectData to a tile that shows its image and name, with the hot badge visible only
 * when hot is true. A type-4 tile becomes the user guide's target, and the guide is shown from a
 * runnable posted to the tile.
 */
package app.home.ui

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrovio.xeffect.ui.guide.UserGuideMgr
import com.prisanex.xeffect.R
import app.feature.result.EffectData
import com.chad.library.adapter.base.BaseQuickAdapter

class EffectItemProvider : BaseQuickAdapter<EffectData, BaseViewHolder>(R.layout.main_item_effect_layout) {


    override fun convert(holder: BaseViewHolder, item: EffectData) {
        holder.setImageResource(R.id.main_iv_effect, item.resId)
        holder.setText(R.id.main_text_effect, item.name)
        // Both branches set the visibility, so a recycled holder never keeps the badge state of
        // its previous item.
        if (item.hot) {
            holder.getView<ImageView>(R.id.main_iv_hot).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.main_iv_hot).visibility = View.GONE
        }
        if (item.type == 4) {
            UserGuideMgr.setGuideTarget(
                holder.itemView,
                item
            )
            holder.itemView.post { UserGuideMgr.showGuide() }
        }
    }


}
