/*
 * Builds an effects home screen with three parts: a horizontally paged banner, a horizontal strip
 * of effect titles that is swapped for a compact strip as the app bar collapses, and a two-column
 * staggered grid of cutout content. setupViews gets both view models, gives the lists their
 * adapters, listeners and decorations, starts a background banner coroutine and asks the list view
 * model for its first page. Most taps end in openEffect, which picks a screen from the integer
 * effect type and reports a code string for that type. The app bar offset callback decides which
 * strip is shown and how much the compact strip has faded in.
 */
package app.effect.syrovio.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrovio.xeffect.App
import com.prisanex.xeffect.api.store.enity.ContentData
import com.syrovio.xeffect.effect.galberio.face.GalberioActivity
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.syrovio.xeffect.ui.baby.BabyMainActivity
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.syrovio.xeffect.ui.guide.UserGuideMgr
import com.prisanex.xeffect.ui.result.CutoutResultActivity as SyrovioCutoutResultActivity
import com.garnobex.incall.smallvideo.main.SmallVideoListActivity
import com.google.android.material.appbar.AppBarLayout
import com.prisanex.xeffect.R
import app.analytics.Analytics2
import app.analytics.EventTracker
import com.nordelor.base.ui.BaseFragment
import app.cutout.CutoutListAdapter
import app.cutout.CutoutViewModel
import app.effect.BannerPageListener
import app.feature.result.EffectData
import common.util.AppGlobals
import com.base.util.ui.DensityUtil
import kotlinx.android.synthetic.main.fragment_effect_syrovio.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class SyrovioFragment : BaseFragment() {

    lateinit var topViewModel: EffectListViewModel
    lateinit var listViewModel: CutoutViewModel

    /**
     * Handle of the coroutine started with GlobalScope in setupViews, a scope not bound to the
     * fragment's lifecycle.
     */
    var bannerJob: Job? = null
    /**
     * Set to 1 in setupViews to match the banner's first scrollToPosition(1).
     */
    var currentPage = 0
    var refreshing = false

    companion object {
        /**
         * Computed once, when the companion object is first used, so App.appContext must be ready
         * by then. It is a quarter of the screen width left after removing 10% and two thirds of
         * another 10%. For a 1080 px screen: 1080 - 108 - 72 = 900, and 900 / 4 = 225.
         */
        val itemWidth: Int = ((AppGlobals.getScreenWidth(App.appContext) - AppGlobals.getScreenWidth(App.appContext) * 0.1f -
                AppGlobals.getScreenWidth(App.appContext) * 0.1f * 2 / 3) / 4).toInt()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_effect_syrovio, container, false)

    /**
     * Both view models use this fragment as owner, so repeated calls on the same fragment get the
     * same instances.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        topViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(EffectListViewModel::class.java)
        listViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(CutoutViewModel::class.java)

        // GAP_HANDLING_NONE stops the layout manager from moving cells around to close gaps
        // between the two columns.
        rv_cutout.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        // The adapter is the instance held by listViewModel, so the page data loaded by loadPage
        // fills this list.
        rv_cutout.adapter = listViewModel.cutoutAdapter
        (rv_cutout.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        // The header is inflated with no parent and then added to the adapter. The headerLayout!!
        // lookup below relies on addHeaderView having just created that layout.
        val headerView = LayoutInflater.from(context).inflate(R.layout.fragment_effect_syrovio_list_header, null)
        (rv_cutout.adapter as CutoutListAdapter).addHeaderView(headerView)

        (rv_cutout.adapter as CutoutListAdapter).headerLayout!!.findViewById<TextView>(R.id.tv_more)
            .setOnClickListener(::onMoreCutoutClick)

        // The listener is given the same StaggeredGridLayoutManager that was set above.
        rv_cutout.addOnScrollListener(StaggeredScrollListener(rv_cutout.layoutManager as StaggeredGridLayoutManager))

        (rv_cutout.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        (rv_cutout.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Change animations are turned off and the change duration is set to zero, so item updates
        // redraw at once with no cross-fade.
        rv_cutout.itemAnimator?.changeDuration = 0

        rv_title.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_hTitle.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // The decoration and the scroll listener both get this fragment, so they can reach its
        // views and state.
        rv_hTitle.addItemDecoration(BannerItemDecoration(this))
        rv_hTitle.addOnScrollListener(TitleScrollListener(this))
        // Posted so that it runs after view_back has been attached and measured and has layout
        // params to change.
        view_back.post(::adjustBackHeight)

        val titleAdapter = TitleAdapter()
        rv_hTitle.adapter = titleAdapter
        // Both strips show fixed lists taken from topViewModel. They are not loaded per page.
        titleAdapter.setList(topViewModel.secondaryEffects)
        titleAdapter.setOnItemClickListener(::onTitleItemClick)

        val topAdapter = TopBannerAdapter()
        rv_title.adapter = topAdapter
        topAdapter.setList(topViewModel.mainEffects)
        // The compact strip starts hidden and fully transparent; onAppBarOffsetChanged reveals it
        // near full collapse.
        rv_title.alpha = 0f
        rv_title.visibility = View.INVISIBLE


        vp_banner.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // Only snapHelperEnd is attached to vp_banner and snaps its pages; snapHelperStart is only
        // handed to BannerPageListener.
        val snapHelperStart = PagerSnapHelper()
        val snapHelperEnd = PagerSnapHelper()
        snapHelperEnd.attachToRecyclerView(vp_banner)

        vp_banner.addOnScrollListener(BannerPageListener(snapHelperStart, BannerPageChangeListener(this)))

        currentPage = 1
        // The coroutine is launched before the banner adapter and its data are set.
        bannerJob = GlobalScope.launch(block = BannerResetCoroutine(this, null))

        vp_banner.adapter = BannerAdapter()
        val bannerAdapter = vp_banner.adapter as BannerAdapter
        bannerAdapter.setNewData(topViewModel.topBannerEffects)
        // Starts the banner on its second item, matching currentPage = 1.
        vp_banner.scrollToPosition(1)

        listViewModel.cutoutAdapter.setOnItemClickListener(::onTopItemClick)
        abl_top.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener(::onAppBarOffsetChanged))
        topAdapter.setOnItemClickListener(::onTopBannerItemClick)
        bannerAdapter.setOnItemClickListener(::onBannerItemClick)

        iv_young.setOnClickListener(::onYoungClick)
        iv_title_more.setOnClickListener(::onTitleMoreClick)
        iv_baby.setOnClickListener(::onBabyClick)
        iv_one_button_change.setOnClickListener(::onOneButtonChangeClick)

        // 首页加载请求
        listViewModel.loadPage(1)
        // Held weakly, so UserGuideMgr does not keep this fragment reachable once it is gone.
        UserGuideMgr.fragmentRef = WeakReference(this)
    }



    private fun onTitleMoreClick(view: View) {
        rv_hTitle.scrollToPosition(topViewModel.secondaryEffects.size - 1)
    }

    private fun onBannerItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        openEffect((adapter as BannerAdapter).data[position])
    }

    private fun onTitleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        openEffect((adapter as TitleAdapter).data[position])
    }

    /**
     * Handles types 9, 11, 10 and 4 the same way openEffect does, but sends no EventTracker
     * report. Type 5 goes to the image selector here, while openEffect opens nothing for it.
     */
    private fun onTopBannerItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = activity ?: return
        val effectData = (adapter as TopBannerAdapter).data[position]
        when (effectData.type) {
            9 -> SmallVideoListActivity.start(activity, true)
            11 -> BabyMainActivity.start(activity, false)
            10 -> activity.startActivity(Intent(activity, GalberioActivity::class.java))
            4 -> {
                CutoutActivity.start(activity, null)
            }
            else -> {
                SyrovioImageSelectorActivity.start(activity, effectData.type)
            }
        }
    }

    /**
     * Always passes type 4, the "key_img_url" extra of the hosting activity (null if absent) and
     * the clicked position. The !! throws if the item at that position is null.
     */
    private fun onTopItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = activity ?: return
        val contentData = adapter.data[position]!! as ContentData
        SyrovioCutoutResultActivity.start(
            activity,
            4,
            activity.intent?.getStringExtra("key_img_url"),
            position
        )
        Analytics2.track(contentData.contentInfo?.mapid)
    }

    /**
     * Inside 10 dp of full collapse the compact strip shows and the title strip, more button and
     * back view hide. Example: with a range of 600 px and 10 dp = 30 px, an offset of -571 gives
     * 571 > 570, so the compact strip is visible, and its alpha is 571 / 600 ≈ 0.95.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        rv_title.visibility = if (Math.abs(offset) > appBarLayout.totalScrollRange - DensityUtil.dp2px(10f)) View.VISIBLE else View.INVISIBLE
        rv_hTitle.visibility = if (Math.abs(offset) > appBarLayout.totalScrollRange - DensityUtil.dp2px(10f)) View.INVISIBLE else View.VISIBLE
        iv_title_more.visibility =
            if (Math.abs(offset) > appBarLayout.totalScrollRange - DensityUtil.dp2px(10f)) View.INVISIBLE else View.VISIBLE
        view_back.visibility =
            if (Math.abs(offset) > appBarLayout.totalScrollRange - DensityUtil.dp2px(10f)) View.INVISIBLE else View.VISIBLE
        rv_title.alpha = Math.abs(offset * 1f) / appBarLayout.totalScrollRange
    }

    /**
     * These three buttons each send a fixed type through openEffect: 6, 11 and 10.
     */
    private fun onYoungClick(view: View?) {
        openEffect(EffectData(6, 0, ""))
    }

    private fun onBabyClick(view: View) {
        openEffect(EffectData(11, 0, ""))
    }

    private fun onOneButtonChangeClick(view: View) {
        openEffect(EffectData(10, 0, ""))
    }

    private fun onMoreCutoutClick(view: View?) {
        CutoutActivity.start(requireActivity(), null)
    }

    /**
     * Gives view_back a height equal to itemWidth, the same width TitleAdapter uses for each title
     * cell.
     */
    private fun adjustBackHeight() {
        val adjustParam = view_back.layoutParams
        adjustParam.height = (itemWidth)
    }

    /**
     * A screen is started only while the fragment has an activity, but the report below is sent
     * either way. Example: type 6 opens the image selector with 6 and reports "10"; an unlisted
     * type such as 12 opens the selector with 12 and reports "1".
     */
    fun openEffect(resultEffectData: EffectData){
        activity?.let {
            when (resultEffectData.type) {
                4 -> {
                    CutoutActivity.start(it, null)
                }
                9 -> {
                    SmallVideoListActivity.start(it, true)
                }
                11 -> BabyMainActivity.start(it, false)
                10 -> {
                    it.startActivity(Intent(it, GalberioActivity::class.java))
                }
                5 -> {
                    // no screen is opened for this type
                }
                else -> {
                    SyrovioImageSelectorActivity.start(it, resultEffectData.type)
                }
            }
        }
        // Maps each type from 1 to 11 to its report code, and any other type to "1". The second
        // argument is always "1".
        EventTracker.report(
            when (resultEffectData.type) {
                1 -> "3"
                2 -> "2"
                3 -> "4"
                4 -> "7"
                5 -> "8"
                6 -> "10"
                7 -> "11"
                8 -> "15"
                9 -> "16"
                10 -> "17"
                11 -> "18"
                else -> "1"
            }, "1"
        )
    }

    /**
     * Loads each banner image from resId with a centre crop. For a type 6 item it also shows the
     * user guide anchored to that item's view.
     */
    class BannerAdapter : BaseQuickAdapter<EffectData, BaseViewHolder>(R.layout.fragment_syrovio_top_banner) {

        override fun convert(helper: BaseViewHolder, item: EffectData) {
            Glide.with(context)
                .load(item.resId)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.iv_banner))
            if (item.type == 6) {
                UserGuideMgr.show(helper.itemView, item)
                helper.itemView.post {
                }
            }
        }
    }

    /**
     * Binds the compact strip: a centre-cropped image from resId and the effect name.
     */
    class TopBannerAdapter :
        BaseQuickAdapter<EffectData, BaseViewHolder>(R.layout.fragment_syrovio_top_item) {
        override fun convert(helper: BaseViewHolder, item: EffectData) {

            Glide.with(context)
                .load(item.resId)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.iv_content))
            helper.getView<TextView>(R.id.tv_content).text = item.name
        }
    }

    /**
     * Binds the title strip the same way as TopBannerAdapter, but with fixed-width cells.
     */
    class TitleAdapter : BaseQuickAdapter<EffectData, BaseViewHolder>(R.layout.fragment_syrovio_title_item) {
        override fun convert(helper: BaseViewHolder, item: EffectData) {
            Glide.with(context)
                .load(item.resId)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.iv_content))
            helper.getView<TextView>(R.id.tv_content).text = item.name
        }

        /**
         * Replaces the root's layout params so that every title cell is itemWidth wide and wraps
         * its content in height; this needs the layout to have an ll_item ConstraintLayout.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view = AppGlobals.inflateItemView(parent, R.layout.fragment_syrovio_title_item)
            val item = view.findViewById<ConstraintLayout>(R.id.ll_item)
            item.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            return createBaseViewHolder(view)
        }
    }

}
