/*
 * Binds each EffectData to the AI effect tile by setting its image. A type-4 item also becomes the
 * user guide's target, and the guide is shown from a runnable posted to the tile's view, so it
 * runs after this bind returns.
 */
package app.home.ui

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrovio.xeffect.ui.guide.UserGuideMgr
import com.prisanex.xeffect.R
import app.feature.result.EffectData
import com.chad.library.adapter.base.BaseQuickAdapter

class AiEffectItemProvider : BaseQuickAdapter<EffectData, BaseViewHolder>(R.layout.main_item_effect_layout_ai) {


    override fun convert(holder: BaseViewHolder, item: EffectData) {
        holder.setImageResource(R.id.main_iv_effect, item.resId)
        if (item.type == 4) {
            UserGuideMgr.setGuideTarget(
                holder.itemView,
                item
            )
            holder.itemView.post { UserGuideMgr.showGuide() }
        }
    }

}
