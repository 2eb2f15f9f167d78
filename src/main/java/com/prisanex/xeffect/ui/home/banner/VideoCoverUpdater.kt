/*
 * Shows the banner video's cover when coverRes is set, then schedules a ScrollRunnable for the
 * next page. Any task already stored for this position is cancelled and replaced, so each position
 * has at most one pending.
 */
package com.prisanex.xeffect.ui.home.banner

import android.widget.ImageView
import androidx.core.view.isVisible
import modules.app.effect.EffectViewIds
import com.prisanex.xeffect.ui.effect.BannerVideoView

class VideoCoverUpdater(
    private val control: BannerVideoControl,
    private val bannerVideoView: BannerVideoView,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        bannerVideoView.data?.coverRes?.let {
            bannerVideoView.findViewById<ImageView>(EffectViewIds.video_cover).setImageResource(it)
            bannerVideoView.findViewById<ImageView>(EffectViewIds.video_cover).isVisible = true
        }
        // 找到后续page
        control.viewPager?.let {
            // The index wraps to the first page: with 5 items and current item 4, nextPosition is
            // (4 + 1) % 5 = 0.
            val nextPosition = (it.currentItem + 1) % it.adapter!!.itemCount
            it.removeCallbacks(control.scrollTasks[position])
            val scrollTask = ScrollRunnable(it, nextPosition, this)
            control.scrollTasks[position] = scrollTask
            it.postDelayed(scrollTask, 32L)
            it.adapter?.notifyItemChanged(nextPosition)
        }

    }
}
