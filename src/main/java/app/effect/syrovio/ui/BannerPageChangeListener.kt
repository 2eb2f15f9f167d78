/*
 * Keeps the top banner looping and auto-advancing. On each page selection it records the position
 * in the fragment and jumps from either end of topBannerEffects to the matching inner item. It
 * then restarts one timer, held in fragment.bannerJob, that smooth-scrolls the vp_banner
 * RecyclerView one page on after two seconds.
 */
package app.effect.syrovio.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.ViewIds
import app.effect.BannerPageListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BannerPageChangeListener(val fragment: SyrovioFragment) :
    BannerPageListener.OnPageSelectedListener {

    override fun onPageSelected(position: Int) {
        fragment.currentPage = position
        // With six entries, selecting position 0 jumps to position 4 and records 4 as the current
        // page.
        if (position == 0) {
            //如果是第一个轮播条目，显示复制出来的（复制出来的条目即轮播条目中的最后一个）
            val rv = fragment.view?.findViewById<View>(ViewIds.vp_banner) as RecyclerView
            rv.scrollToPosition(fragment.topViewModel.topBannerEffects.size - 2)
            fragment.currentPage = fragment.topViewModel.topBannerEffects.size - 2
        }
        // With six entries, reaching position 5 jumps back to position 1.
        if (position == fragment.topViewModel.topBannerEffects.size - 1) {
            //显示第二个条目
            (fragment.view?.findViewById<View>(ViewIds.vp_banner) as RecyclerView).scrollToPosition(1)
            fragment.currentPage = 1
        }
        //当经过相对比较长的时间之后回滚到下一个轮播条目
        if (fragment.bannerJob != null && fragment.bannerJob!!.isActive) {
            // Cancelling the previous timer keeps only one pending auto-scroll, so fast swipes
            // don't stack several advances.
            fragment.bannerJob!!.cancel()
        }
        fragment.bannerJob = null
        // The job runs in GlobalScope, so it is not tied to the fragment's lifecycle; the safe
        // call on the view skips the scroll once the fragment has no view.
        fragment.bannerJob = GlobalScope.launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                val view = fragment.view?.findViewById<RecyclerView>(ViewIds.vp_banner)
                // Because % binds tighter than +, the target is currentPage + (1 % size), which is
                // currentPage + 1 whenever the list has more than one entry.
                view?.smoothScrollToPosition(
                    fragment.currentPage + 1 % fragment.topViewModel.topBannerEffects.size
                )
                fragment.refreshing = true
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
