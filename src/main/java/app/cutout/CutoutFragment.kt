/*
 * Shows a two-column staggered grid of cutout content whose adapter and loading live in
 * CutoutViewModel, with a header holding a video player above the items. Loads go through
 * loadPage, which adds the header once per view before asking the view model for a page. LiveData
 * observers then toggle the refresh spinner and the error layout. Visibility callbacks pause or
 * resume the header video, and retry page 1 after an earlier error once the network is back.
 * Because the view model outlives the view, onDestroyView removes the header and rearms
 * needInitHeaderView, so a recreated view gets exactly one header.
 */
package app.cutout

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ViewIds
import app.ads.EffectTypes
import app.analytics.EventTracker
import app.analytics.Analytics2
import app.analytics.EffectAnalytics
import com.syrovio.xeffect.App
import com.prisanex.xeffect.api.store.enity.ContentData
import com.syrovio.xeffect.ui.home.EffectCoverVideo
import com.syrovio.xeffect.ui.home.MainVideoItem
import com.prisanex.xeffect.ui.result.CutoutResultActivity as SyrovioCutoutResultActivity
import com.prisanex.xeffect.R
import com.nordelor.base.ui.BaseFragment
import com.common.base.util.NetworkUtils as NetworkUtil
import shared.base.ui.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_cutout.*

class CutoutFragment : BaseFragment(){


    lateinit var mViewModel:CutoutViewModel

    // Set at the end of onViewCreated, so onVisible retries only once the first load has been
    // started.
    private var isDataLoaded = false
    /**
     * 页面头部使用视频播放
     */
    private var topVideoView:MainVideoItem?=null
    //记录其实位置
    var entrance = 0

    val logger = EventTracker("Cutout")

    override fun onInvisible() {
        super.onInvisible()
        topVideoView?.onPause()
    }

    override fun onVisible() {
        super.onVisible()
        topVideoView?.onResume()
        if (isDataLoaded) {
            val isNetworkError = mViewModel.errorMessage.value != null
            // A non-null errorMessage means the last load failed. With the network available, page
            // 1 is reloaded; otherwise the retry waits for a later onVisible.
            if (isNetworkError && NetworkUtil.isNetworkAvailable(context)) {
                loadPage(1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cutout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        topVideoView?.onDestroyed()
        topVideoView=null
        mViewModel.cutoutAdapter.removeAllHeaderView()
        needInitHeaderView=true
        logger.release()
    }


    override fun onViewCreated(savedInstanceState: Bundle?) {
        // 初始化前 containerHost 必须已就绪
        containerHost!!
        val vmFactory = ViewModelProvider.AndroidViewModelFactory(
            App.instance)
        // Scoped to this fragment, so the same view model and adapter are reused when the view is
        // recreated.
        mViewModel = ViewModelProvider(this, vmFactory)
            .get(CutoutViewModel::class.java)
        if (EffectTypes.isLightTheme || EffectTypes.isLightSkin) {
            val drawable =
                context?.getDrawable(R.drawable.white_ic_back)
            // 这一步必须要做,否则不会显示.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            cutout_tv_back!!.setCompoundDrawables(drawable, null, null, null)
            cutout_tv_title!!.setTextColor(Color.BLACK)
        }
        cutout_rv_content.adapter = mViewModel.cutoutAdapter
        (cutout_rv_content.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        StatusBarUtil.fitStatusBar(context, cutout_fl_title)
        arguments?.let {
            entrance = it.getInt("key_entrance")
        }
        if (entrance == 1) {
            cutout_tv_back!!.visibility = View.VISIBLE
        }

        mViewModel.cutoutAdapter.setOnItemClickListener { adapter, _, position ->
            activity?.let { ctx ->
                val info = adapter.data[position] as ContentData
                val imageUri = activity?.intent?.getStringExtra("key_img_url")
                SyrovioCutoutResultActivity.start(ctx, 4, imageUri, position)
                Analytics2.reportItemClick(info.contentInfo?.mapid)
            }
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Gap handling is off; StaggeredScrollListener instead invalidates span assignments on
        // each scroll-state change.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        cutout_rv_content.layoutManager = layoutManager
        cutout_rv_content.addOnScrollListener(StaggeredScrollListener(layoutManager))
        mViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                cutout_error_layout?.visibility = View.VISIBLE
            }
        })
        // Any successful load ends the spinner and clears a pending error.
        mViewModel.dataLoaded.observe(viewLifecycleOwner, Observer {
            cutout_swipe_refresh_layout.isRefreshing = false
            mViewModel.errorMessage.value = null
            cutout_error_layout?.visibility = View.GONE
        })
        cutout_error_layout.setOnClickListener {
            mViewModel.errorMessage.value = null
            cutout_error_layout?.visibility = View.GONE
            loadPage(1)
        }
        cutout_swipe_refresh_layout.setOnRefreshListener {
            loadPage(1)
        }
        cutout_tv_back.setOnClickListener {
            if (entrance == 1) {
                activity?.finish()
            }
        }
        cutout_swipe_refresh_layout.isRefreshing = true
        // loadPage(1) must run before the video call below, since it inflates the header and
        // assigns topVideoView; otherwise the safe calls would skip the video.
        loadPage(1)
        topVideoView?.showMedia(Uri.parse(videoUri.toString()),entrance)
        topVideoView?.findViewById<EffectCoverVideo>(ViewIds.video_item_video_view)?.r()
        isDataLoaded = true
        EffectAnalytics.reportShow("3")
    }

    private val videoUri=
        Uri.parse("http://media.example/video/cutout_head.mp4")

    private var needInitHeaderView=true
    private fun loadPage(page: Int) {
        // The header is added only once per fragment view, so pull-to-refresh and error
        // retries do not add duplicate headers.
        if (page == 1 && needInitHeaderView) {
            val adapter=mViewModel.cutoutAdapter
            val headerView = layoutInflater.inflate(R.layout.cutout_head_view, cutout_rv_content, false)
            // Kept so the visibility and destroy callbacks can control the header video.
            topVideoView=headerView.findViewById(R.id.cutout_top_video_view)
            adapter.addHeaderView(headerView)
            needInitHeaderView=false
        }

        mViewModel.loadPage(page)
    }


}
