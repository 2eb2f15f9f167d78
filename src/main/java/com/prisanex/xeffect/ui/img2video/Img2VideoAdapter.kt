/*
 * Binds each VideoData to a grid cell; title and cover are set again on every bind, so a recycled
 * cell never shows its previous item.
 */
package com.prisanex.xeffect.ui.img2video

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.home.data.VideoData

/** The video templates, two a row: each its video's cover and its title; a tap goes to itemClickListener. */
class Img2VideoAdapter : BaseQuickAdapter<VideoData, BaseViewHolder>(R.layout.item_img2video) {

    var itemClickListener: ((VideoData) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: VideoData) {
        holder.setText(R.id.img2_item_tv_title, item.title)
        // Glide.with(itemView) ties the load to the view, and into on a reused view drops its
        // earlier request.
        Glide.with(holder.itemView).load(item.videoUri).into(holder.getView<ImageView>(R.id.img2_item_iv_cover))
        val action = Img2VideoAdapterConvertAction(this, item)
        holder.itemView.setOnClickListener { action() }
    }
}
