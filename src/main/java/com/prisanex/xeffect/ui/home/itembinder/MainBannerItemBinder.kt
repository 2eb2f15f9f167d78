/*
 * Binds a BannerData row to a ViewPager2 carousel that loops. The real items are padded with a
 * copy of each end. A page-change callback moves the pager off the padding pages, plays video
 * pages, and moves image pages on after a delay. One BannerVideoControl is shared by the adapter,
 * the callbacks and the lifecycle handlers, which pause, resume or stop the player of the current
 * page. Each bind first unregisters the callbacks from the previous bind and then builds new ones,
 * so repeated binds on the same pager do not stack them.
 */
package com.prisanex.xeffect.ui.home.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager2.widget.ViewPager2
import app.home.ui.BannerClickHandler
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.base.util.ui.DensityUtil as DensityUtils
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.home.banner.BannerAdapter
import com.prisanex.xeffect.ui.home.banner.BannerVideoControl
import com.prisanex.xeffect.ui.home.banner.IndicatorCallback
import com.prisanex.xeffect.ui.home.data.BannerData
import app.feature.result.BannerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainBannerItemBinder : BaseItemBinder<BannerData, BaseViewHolder>(), LifecycleObserver {

    var itemClickListener: ((BannerItem) -> Unit)? = null
    var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    var indicatorCallback: IndicatorCallback? = null
    /**
     * The adapter is built with this control, so the adapter and the page callbacks work on the
     * same players and pager.
     */
    var bannerVideoControl: BannerVideoControl = BannerVideoControl()
    var bannerAdapter: BannerAdapter? = BannerAdapter(bannerVideoControl)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.main_item_banner_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, data: BannerData) {
        data.apply {
            val bannerViewPager = holder.getView<ViewPager2>(R.id.main_item_banner)
            bannerVideoControl.viewPager = bannerViewPager
            // 首尾各加一页以实现循环
            val insertElements = arrayListOf<BannerItem>()
            // An empty items list throws here. For items [A, B, C] the adapter gets [C, A, B, C,
            // A], with five pages, and the real pages are 1 to 3.
            insertElements.add(items.last())
            insertElements.addAll(items)
            insertElements.add(items[0])
            bannerAdapter?.setNewData(insertElements)
            // a page with an effect key and content opens that effect
            bannerAdapter?.onItemClick = BannerClickHandler(this@MainBannerItemBinder)
            pageChangeCallback?.run {
                bannerViewPager.unregisterOnPageChangeCallback(this)
            }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                // Starts at 1 to match the setCurrentItem(1, false) at the end of convert.
                private var currentPosition = 1
                private var pageJob: Job? = null

                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        // 停在首尾的占位页时跳到对应的真实页
                        if (currentPosition == 0) {
                            // In the [C, A, B, C, A] example, idling on page 0 jumps to page 3
                            // (the real C), and idling on page 4 jumps to page 1. Passing false
                            // skips the animation, so the jump does not show.
                            bannerViewPager.setCurrentItem(bannerAdapter!!.itemCount - 2, false)
                        } else if (currentPosition == bannerAdapter!!.itemCount - 1) {
                            bannerViewPager.setCurrentItem(1, false)
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    // Cancels the pending auto-advance from the previous page, so a manual swipe
                    // is not followed by an old timer.
                    pageJob?.run {
                        if (isActive) {
                            cancel()
                        }
                        pageJob = null
                    }
                    // Type 1 pages play video, and every other type stops it. Only type 2 also
                    // schedules an auto-advance.
                    if ((bannerAdapter?.data?.get(position) as BannerItem?)?.type == 1) {
                        // 视频
                        bannerVideoControl.playVideo(position)
                    } else {
                        bannerVideoControl.stopVideo()
                        if ((bannerAdapter?.data?.get(position) as BannerItem?)?.type == 2) {
                            // 5 秒后自动翻到下一页
                            pageJob = GlobalScope.launch(Dispatchers.Main) {
                                delay(5000)
                                if (bannerViewPager.adapter != null) {
                                    // From page 3 of 5 this moves to page 4, the padding copy, and
                                    // the idle handler then jumps to page 1. The modulo keeps the
                                    // index below itemCount.
                                    val currentItem = (bannerViewPager.currentItem + 1) % bannerViewPager.adapter!!.itemCount
                                    bannerViewPager.setCurrentItem(currentItem, true)
                                }
                            }
                        }
                    }
                }

            }
            bannerViewPager.registerOnPageChangeCallback(pageChangeCallback as ViewPager2.OnPageChangeCallback)
            val indicatorView = holder.getView<LinearLayout>(R.id.main_item_ll_banner_indicator)
            indicatorCallback?.run {
                bannerViewPager.unregisterOnPageChangeCallback(this)
            }
            // 6 dp is converted to pixels for the device density and passed to IndicatorCallback.
            // The page count passed with it includes the two padding pages.
            val dp6 = DensityUtils.dp2px(context, 6F)
            indicatorCallback =
                IndicatorCallback(
                    bannerViewPager,
                    indicatorView,
                    dp6,
                    bannerAdapter!!.itemCount,
                    true
                )
            bannerViewPager.registerOnPageChangeCallback(indicatorCallback!!)
            // The callbacks are registered before the adapter and the first item are set, so the
            // first selection of page 1 reaches them.
            bannerViewPager.adapter = bannerAdapter
            bannerViewPager.setCurrentItem(1, false)
        }
    }

    /**
     * These handlers run only while the binder is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        bannerVideoControl.stopVideo()
        // Stops playback first and then drops every player entry held by the control.
        bannerVideoControl.players.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The player is looked up by the control's currentPosition, and the safe call skips
        // positions that have no player entry.
        bannerVideoControl.players[bannerVideoControl.currentPosition]?.onVideoPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        bannerVideoControl.players[bannerVideoControl.currentPosition]?.onVideoResume(false)
    }
}
