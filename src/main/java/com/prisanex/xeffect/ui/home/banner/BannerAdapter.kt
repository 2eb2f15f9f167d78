/*
 * Binds each banner page from its BannerItem and keeps control's players map in step with which
 * positions hold video pages, so BannerVideoControl can pause or play by position. Holders are
 * recycled, so every bind resets the video view, strips old ad views and replaces the click
 * listener.
 */
package com.prisanex.xeffect.ui.home.banner

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.effect.syrovio.ui.EffectBannerAdMgr
import com.prisanex.xeffect.ad.adview.CommonAdView
import android.widget.ImageView
import app.feature.result.BannerItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.BannerVideoView

/**
 * The banner's pages: a video page (type 1) plays its clip over its first frame and shows its last
 * frame when it ends, an ad page (type 2) shows its ad in the effect banner's ad view, other pages
 * show their picture. A tapped page goes to [onItemClick].
 */
class BannerAdapter(private val control: BannerVideoControl) :
    BaseQuickAdapter<BannerItem, BaseViewHolder>(R.layout.main_item_banner_page) {

    var onItemClick: ((Int, BannerItem) -> Unit)? = null

    /** The pages, under the name the effects tab reads them by. */
    val a: MutableList<BannerItem> get() = data

    override fun convert(holder: BaseViewHolder, item: BannerItem) {
        // Read once and captured by the click listener and the VideoCoverUpdater, so both use the
        // position the page had when bound.
        val position = holder.bindingAdapterPosition
        val video = holder.getView<BannerVideoView>(R.id.banner_item_video)
        val image = holder.getView<ImageView>(R.id.iv_banner)
        item.coverRes?.let { image.setImageResource(it) }
        if (item.type == 1 && item.videoUri != null) {
            video.visibility = View.VISIBLE
            video.data = item
            video.setUp(item.videoUri.toString(), true, item.title ?: "")
            video.updateCover()
            video.autoCompletionListener = VideoCoverUpdater(control, video, position)
            // Replaced whenever a video page binds here and removed below when a non-video item
            // takes the position, so no stale player stays under it.
            control.players[position] = video
        } else {
            video.visibility = View.GONE
            control.players.remove(position)
        }
        val page = holder.itemView as ViewGroup
        // A recycled page may still hold an earlier item's CommonAdView, so all of them go before
        // a new ad is added.
        page.children.filter { it is CommonAdView }.toList().forEach(page::removeView)
        val ad = item.extraData
        if (item.type == 2 && ad != null) {
            // -1 is MATCH_PARENT, so the ad fills the page.
            EffectBannerAdMgr.showBannerAd(page, ad, ViewGroup.LayoutParams(-1, -1))
        }
        holder.itemView.setOnClickListener { onItemClick?.invoke(position, item) }
    }
}
