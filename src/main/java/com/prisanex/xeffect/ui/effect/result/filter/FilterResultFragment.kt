/*
 * Shows a picked image with filter categories and filters, so the user can preview, unlock and
 * save a filtered result. onCreate builds the view model and reads the image URL. onViewCreated
 * starts the category load and the bottom banner. initViews sets up the two horizontal lists and
 * the first image, and bindListeners wires the clicks and LiveData observers. Shared state lives
 * in FilterResultViewModel: the selected category and filter indexes, the original and current
 * URLs, and the loading, image, unlock and category list LiveData. Every view lookup goes through
 * findCachedView, whose cache is emptied when the view is destroyed.
 */
package com.prisanex.xeffect.ui.effect.result.filter

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.base.ui.statusbar.StatusBarUtil
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.base.util.ui.DensityUtil
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.banner.NativeBannerHelper
import app.ad.RewardAdHelper
import com.prisanex.xeffect.data.DataGroup
import com.prisanex.xeffect.data.filter.FilterInfo
import com.prisanex.xeffect.data.filter.FilterListCallback
import com.prisanex.xeffect.data.filter.FilterLoadDisposable
import com.prisanex.xeffect.statistic.EffectStatistics
import com.prisanex.xeffect.store.StoreDataMgr
import com.prisanex.xeffect.ui.common.record.UseRecorder
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.nordelor.base.ui.BaseFragment
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import io.reactivex.android.schedulers.AndroidSchedulers

class FilterResultFragment : BaseFragment() {
    /**
     * Assigned in onCreate, so it must not be read before then.
     */
    lateinit var mViewModel: FilterResultViewModel

    var bannerHelper: NativeBannerHelper? = null

    /**
     * Maps view ids to views of the current view hierarchy. It is created on first use by
     * findCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var filterAdapter = FilterAdapter()
    var categoryAdapter = CategoryAdapter<FilterInfo>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives the fragment's view and keeps
        // the URLs, indexes and reward ad while the view is recreated.
        val factory = ViewModelProvider.AndroidViewModelFactory(App.getInstance())
        mViewModel =
            ViewModelProvider(this, factory).get<FilterResultViewModel>(FilterResultViewModel::class.java)
        val arguments = arguments
        // Without arguments, originalUrl keeps whatever the view model already held.
        if (arguments != null) {
            mViewModel.originalUrl = arguments.getString("key_img_url")
        }
    }

    override fun onViewCreated() {
        // Load the filter categories, replacing any request still running
        val viewModel = mViewModel
        viewModel.disposable?.dispose()
        // Loading is set to true before the request starts; LoadListDataCallback sets it back to
        // false when the result arrives.
        viewModel.loadingLiveData.setValue(true)
        val repository = viewModel.repository
        val callback = LoadListDataCallback(viewModel)
        // The list starts empty and is handed to FilterListCallback together with the repository
        // and the callback that ends the loading state.
        val list = ArrayList<DataGroup<FilterInfo>>()
        StoreDataMgr.getInstance().loadData(117679, 0, FilterListCallback(repository, list, callback))
        // The new disposable is stored after the request starts, so the next onViewCreated can
        // dispose it first.
        viewModel.disposable = FilterLoadDisposable()

        bannerHelper = NativeBannerHelper(
            App.getAppContext(),
            1025,
            9913,
            "FilterResultFragmentBottom"
        )
            .also {
                it.setUnifiedBannerListener(UnifiedBannerListener(this))
            }
        bannerHelper?.loadAd()
        UseRecorder.record(1)
    }

    override fun initViews() {
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setTitleBarPadding(context, findCachedView(R.id.title_bar) as RelativeLayout)
        (findCachedView(R.id.filter_result_bottom_list) as RecyclerView)
            .also {
                it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = filterAdapter
                it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val position: Int =
                            (findCachedView(R.id.filter_result_bottom_list) as RecyclerView)
                                .let {
                                    (it.layoutManager as LinearLayoutManager)
                                        .getPosition(view)
                                }
                        // Wider spacing at both ends of the list
                        val margin: Int = DensityUtil.dp2px(App.getAppContext(), 5.5f)
                        val edgeMargin: Int = DensityUtil.dp2px(App.getAppContext(), 16f)
                        // Example with five filters: item 0 gets 16 dp on the left and 5.5 dp on
                        // the right, item 4 gets the reverse, and items 1 to 3 get 5.5 dp on both
                        // sides. A single-item list takes this first branch, so its right side
                        // gets only 5.5 dp.
                        if (position == 0) {
                            outRect[edgeMargin, 0, margin] = 0
                        } else if (position
                            == (findCachedView(R.id.filter_result_bottom_list) as RecyclerView)
                                .let {
                                    it.adapter!!
                                }
                                .itemCount - 1
                        ) {
                            outRect[margin, 0, edgeMargin] = 0
                        } else {
                            outRect[margin, 0, margin] = 0
                        }
                    }
                })
            }

        (findCachedView(R.id.bottom_rv_category) as RecyclerView)
            .also {
                it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = categoryAdapter
            }

        with(mViewModel) {
            // Both start at the original URL, so the first image shown is unfiltered and the
            // compare touch has a value to return to.
            imageLiveData.value = originalUrl
            currentUrl = originalUrl
        }
        (findCachedView(R.id.filter_effect_unlock_content) as EffectUnlockView)
            .run {
                bindAdPosId(
                    1019
                )
            }
        EffectStatistics.onPageShow("3")
    }

    override fun bindListeners() {
        (findCachedView(R.id.title_bar_tv_back) as TextView)
            .setOnClickListener(ToolbarClickListener(0, this))
        (findCachedView(R.id.title_bar_tv_save) as ImageView)
            .setOnClickListener(ToolbarClickListener(1, this))

        (findCachedView(R.id.filter_result_view) as EffectResultView?)
            ?.run {
                // While touched, show the original image for comparison
                setCompareTouchListener { touch ->
                    if (touch) {
                        mViewModel.imageLiveData
                            .setValue(mViewModel.originalUrl)

                        EffectStatistics.onCompareClick("3")
                    } else {
                        // Releasing restores currentUrl, which initViews first set to the original
                        // URL.
                        mViewModel.imageLiveData
                            .setValue(mViewModel.currentUrl)
                    }
                }
            }

        (findCachedView(R.id.filter_effect_unlock_content) as EffectUnlockView)
            .run {
                setOnUnlockClick {
                    val viewModel = mViewModel
                    val fragmentActivity = activity
                    if (fragmentActivity != null) {
                        // The reward ad helper is created once and kept in the view model, so
                        // later clicks reuse it.
                        if (viewModel.rewardAd == null) {
                            val applicationContext = viewModel.app.applicationContext
                            viewModel.rewardAd = RewardAdHelper(applicationContext, 1009, 9753)
                        }
                        // The activity and loadingLiveData are passed to the helper. With no
                        // activity, nothing is shown, but the click is still counted below.
                        viewModel.rewardAd!!.show(fragmentActivity, viewModel.loadingLiveData, 4)
                    }

                    EffectStatistics.onUnlockClick("3")
                }
            }

        // Loading changes toggle the result view's loading state, image URL changes go to
        // loadMaskImage, and maskLiveData strings are shown as messages.
        mViewModel.loadingLiveData.observe(this, BooleanObserver(1, this))
        mViewModel.imageLiveData.observe(this, StringObserver(0, this))
        mViewModel.maskLiveData.observe(this, StringObserver(1, this))
        mViewModel.categoryListLiveData.observe(
            this,
            Observer { list: List<DataGroup<FilterInfo>>? ->
                if (list != null) {
                    categoryAdapter.items = list.toMutableList()
                    categoryAdapter.notifyDataSetChanged()
                    if (categoryAdapter.items.size > 0) {
                        // Posted to the main thread, so it runs after this observer call has
                        // returned.
                        AndroidSchedulers.mainThread().scheduleDirect(CategoryScrollTask(this))
                    }
                }
            })

        // Only a true unlock value changes the screen; a false one is ignored.
        mViewModel.unlockLiveData.observe(this, BooleanObserver(0, this))

        categoryAdapter.onItemClick = { adapter, _, position, _ ->
            mViewModel.selectedIndex = position
            mViewModel.categoryListLiveData.value?.get(position)?.let { group ->
                filterAdapter.items = group.list.toMutableList()
                filterAdapter.notifyDataSetChanged()
                // Example: a group of three filters auto-selects index 1, while a group of two
                // leaves the previous selectedPosition as it was.
                if (filterAdapter.items.size > 2) {
                    // Select the second filter once the new list is shown
                    AndroidSchedulers.mainThread().scheduleDirect {
                        filterAdapter.selectedPosition = 1
                        // Passes a null view and goes through the same handler as a real tap, so
                        // the type and lock checks also apply to the auto-selected filter.
                        filterAdapter.onItemClick?.invoke(
                            filterAdapter,
                            null,
                            1,
                            filterAdapter.getItem(filterAdapter.selectedPosition)
                        )
                    }
                }
            }
            adapter.notifyDataSetChanged()

            EffectStatistics.onCategoryClick("3")
        }

        // selectedItem is set before the type check, so saving and statistics see the tapped
        // filter whatever its type.
        filterAdapter.onItemClick = { adapter, _, position, dataBean ->
            with(mViewModel) {
                selectedItem = position
                when (dataBean.type) {
                    // Type 1 switches the activity to another effect view when the activity
                    // implements IEffectViewSwitch, and does nothing otherwise.
                    1 -> {
                        if (activity is IEffectViewSwitch) {
                            (activity as IEffectViewSwitch).switchEffectView()
                        }
                    }

                    // Type 2 returns to the original image. The comparison avoids sending the same
                    // URL to the observers again.
                    2 -> {
                        resetSaveState()
                        if (imageLiveData.value != originalUrl
                        ) {
                            imageLiveData
                                .setValue(originalUrl)
                        }
                    }

                    else -> {
                        // An unlocked filter clears any locked-state leftovers before select
                        // applies it.
                        if (dataBean.unlocked) {
                            resetSaveState()
                            select(dataBean)
                        } else {
                            // Locked filter: show the unlock panel and block saving
                            (findCachedView(R.id.filter_result_view) as EffectResultView)
                                .loadMainImage(imageLiveData.value)
                            (findCachedView(R.id.filter_effect_unlock_content) as EffectUnlockView)
                                .run { showAd() }
                            (findCachedView(R.id.title_bar_tv_save) as ImageView).apply {
                                // Save stays disabled until resetSaveState runs, which happens on
                                // an unlock, on picking an unlocked filter, or on picking type 2.
                                isEnabled = false
                                setAlpha(0.3f)
                            }

                            // Counted each time a locked filter is tapped, including the automatic
                            // selection after a category change.
                            EffectStatistics.onLockShow("3")
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }

        (findCachedView(R.id.filter_result_view) as EffectResultView)
            .setErrorClickListener {
                // Retry by clicking the selected category again
                categoryAdapter.onItemClick?.invoke(
                    categoryAdapter,
                    null,
                    categoryAdapter.selectedIndex,
                    categoryAdapter.getItem(categoryAdapter.selectedIndex)
                )
            }
    }

    /**
     * Undoes the locked-filter state: it resets the unlock panel and the result view and
     * re-enables the save button at full opacity. It is called from BooleanObserver on unlock and
     * from the filter click handler.
     */
    fun resetSaveState() {
        (findCachedView(R.id.filter_effect_unlock_content) as EffectUnlockView)
            .run { reset() }
        (findCachedView(R.id.filter_result_view) as EffectResultView)
            .reset()
        (findCachedView(R.id.title_bar_tv_save) as ImageView).apply {
            isEnabled = true
            alpha = 1.0f
        }
    }

    override fun onPageResume() {
        super.onPageResume()
        // When hasBanner is set, the banner ad is loaded again on every resume.
        if (hasBanner) {
            bannerHelper?.loadAd()
        }
        (findCachedView(R.id.filter_effect_unlock_content) as EffectUnlockView)
            .run { onResume() }

        val helper = bannerHelper
        if (helper != null) {
            helper.loadedAd()
                ?.let {
                    // Only a loaded ad whose raw object is a NativeUnifiedADData is resumed. Other
                    // ad types, and the case where no ad has loaded, are skipped.
                    if (it.rawAd() is NativeUnifiedADData) {
                        (it.rawAd() as NativeUnifiedADData).resume()
                    }
                }
        }
    }

    override fun onDestroyView() {
        (findCachedView(R.id.filter_effect_unlock_content) as EffectUnlockView)
            .run { destroyAd() }

        bannerHelper?.apply {
            destroy()
        }
        // Cleared so that the null checks in onPageResume skip the destroyed helper.
        bannerHelper = null

        super.onDestroyView()
        // Emptied after the view is torn down, so no view from the old hierarchy is returned once
        // a new view is created.
        viewCache?.clear()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns the view with the given id from the fragment's current view and caches it. Returns
     * null when the fragment has no view.
     */
    fun findCachedView(resourceId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![resourceId]
        // A stored null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        if (view == null) {
            view = getView()
            if (view == null) {
                // Nothing is cached while there is no view, so an early call leaves no entry
                // behind.
                return null
            }
            view = view.findViewById<View>(resourceId)
            viewCache!![resourceId] = view
        }
        return view
    }
}
