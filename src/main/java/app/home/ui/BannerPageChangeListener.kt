/*
 * Drives a looping banner pager where pages 0 and itemCount-1 are wrap points: when scrolling
 * settles on one, the pager jumps without animation to the matching inner page. Each selection
 * cancels this listener's pending auto-advance. Type-1 pages hand timing to the binder's
 * bannerScrollJob, while type-0 and type-2 pages advance one page after five seconds.
 */
package app.home.ui

import androidx.viewpager2.widget.ViewPager2
import app.feature.result.BannerItem
import com.syrovio.xeffect.ui.home.itembinder.MainBannerItemBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BannerPageChangeListener(
    val binder: MainBannerItemBinder,
    val pager: ViewPager2
) : ViewPager2.OnPageChangeCallback() {

    /**
     * Starts at 1, the first page that the wrap jumps land on.
     */
    private var currentPosition = 1
    private var autoScrollJob: Job? = null

    override fun onPageScrollStateChanged(state: Int) {
        // Wrap around once scrolling stops on one of the edge pages
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            if (currentPosition == 0) {
                // With 5 items, settling on 0 jumps to 3 and settling on 4 jumps to 1. Passing
                // false means the jump is not animated.
                pager.setCurrentItem(binder.bannerAdapter!!.itemCount - 2, false)
            } else if (currentPosition == binder.bannerAdapter!!.itemCount - 1) {
                pager.setCurrentItem(1, false)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        if (autoScrollJob?.isActive == true) {
            autoScrollJob?.cancel()
        }
        autoScrollJob = null
        // The element at position is cast to BannerItem. A null element or any type other than 1
        // falls to the else branch.
        if ((binder.bannerAdapter?.a_4?.get(position) as BannerItem?)?.type == 1) {
            val scrollJob = binder.bannerScrollJob
            // Edge positions start no scroll job, because the idle callback moves the pager off
            // them. A running job is cancelled first, so at most one launched job is held.
            if (position != 0 &&
                position != (scrollJob.pager?.adapter?.itemCount?.minus(1) ?: 0)
            ) {
                val job = scrollJob.job
                if (job != null && !job.isCancelled && !job.isCompleted) {
                    job.cancel()
                }
                scrollJob.job =
                    GlobalScope.launch(Dispatchers.Main) {
                        scrollJob.autoScroll(position)
                    }
            }
        } else {
            // Leaving a type-1 page stops the binder's scroll job before any timed advance is
            // scheduled.
            binder.bannerScrollJob.stop()
            if ((binder.bannerAdapter?.a_4?.get(position) as BannerItem?)?.type == 2 ||
                (binder.bannerAdapter?.a_4?.get(position) as BannerItem?)?.type == 0
            ) {
                autoScrollJob =
                    GlobalScope.launch(context = Dispatchers.Main) {
                        delay(5000)
                        if (pager.adapter == null) {
                            return@launch
                        } else {
                            // The modulo wraps the index: with 5 items, page 4 would go to 0. Page
                            // 3 goes to 4, which the idle callback then turns into 1.
                            pager.setCurrentItem(
                                (pager.currentItem + 1) % (pager).adapter!!.itemCount,
                                true
                            )
                        }
                    }
            }
        }
    }

}
