/*
 * Shows the age-effect result screen: a preview image, a horizontal strip of age items, an unlock
 * panel and a bottom banner ad. onCreate must obtain the view model before initView, initData or
 * initListener use mViewModel. initData pushes a fixed item list through ResultListCallback into
 * dataListLiveData. Its observer fills the adapter and replays a click on position 1. Clicks ask
 * the activity to change effect, show the source, apply the effect through the view model, or open
 * the unlock panel, while pathLiveData decides which image is displayed.
 */
package app.effect.age.viewmodel

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.analytics.Analytics2
import com.prisanex.xeffect.model.DataBean as EffectItem
import base.app.module.effect.young.YoungBean as AgeInfo
import app.effect.list.NoopDisposable as EmptyDisposable
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch as EffectCallback
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import com.prisanex.xeffect.ui.effect.result.LockMgr
import app.exit.dialog.EffectResultNavigator
import app.ads.EffectTypes
import app.ads.MoneyRewardController
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.ui.result.BaseResultActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import shared.base.ui.statusbar.StatusBarUtil
import common.util.AppGlobals

/**
 * 年龄--结果界面
 */
class YoungResultFragment : BaseEffectFragment() {

    /**
     * Scoped to this fragment; assigned in onCreate, so touching it earlier throws.
     */
    private lateinit var mViewModel: AgeEffectViewModel

    // 底部条目列表
    private val adapter = YoungResultAdapter()
    /**
     * Created in initData, refreshed on resume after an ad close, and released and nulled in
     * onDestroyView.
     */
    var bottomAd: AdBanner? = null

    override fun initView() {
        // 切换颜色状态栏
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            // 返回按钮的图标
            val drawable = context?.getDrawable(R.drawable.white_ic_back)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            requireView().findViewById<TextView>(R.id.title_bar_tv_back)
                .setCompoundDrawables(drawable, null, null, null)

            // 更改标题文字颜色
            val textView = requireView().findViewById<TextView>(R.id.tv_title)
            textView.setTextColor(Color.BLACK)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        StatusBarUtil.offsetViewForStatusBar(context, requireView().findViewById(R.id.title_bar))

        requireView().findViewById<RecyclerView>(R.id.young_result_bottom_list).apply {
            layoutManager = LinearLayoutManager(
                this@YoungResultFragment.context,
                LinearLayoutManager.HORIZONTAL, false
            )
            adapter = this@YoungResultFragment.adapter
            // Spacing for the list: item 0 gets 16dp before and 5.5dp after, the last item 5.5dp
            // before and 16dp after, and the others 5.5dp on each side, so neighbours sit 11dp
            // apart. A single item only matches the first case.
            this.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val linearLayoutManager =
                        (requireView().findViewById<RecyclerView>(R.id.young_result_bottom_list).layoutManager as LinearLayoutManager)
                    val pos: Int = linearLayoutManager.getPosition(view)
                    val space = AppGlobals.dpToPx(App.getAppContext(), 5.5f)
                    val startEndSpace = AppGlobals.dpToPx(App.getAppContext(), 16f)
                    if (pos == 0) {
                        outRect.set(startEndSpace, 0, space, 0)
                    } else if (pos == this@YoungResultFragment.requireView().findViewById<RecyclerView>(
                            R.id.young_result_bottom_list
                        ).adapter!!.itemCount - 1
                    ) {
                        outRect.set(space, 0, startEndSpace, 0)
                    } else {
                        outRect.set(space, 0, space, 0)
                    }
                }
            })
        }

        // 初始化预览图
        mViewModel.pathLiveData.value = mViewModel.srcImageUrl
        // Seeding resultPicPath with the source means releasing compare shows the source until a
        // result arrives.
        mViewModel.resultPicPath = mViewModel.srcImageUrl

        requireView().findViewById<EffectUnlockView>(R.id.young_effect_unlock_content).initAdLoader(1048)
        Analytics2.trackInit("10")
    }

    override fun initData() {
        // Disposes any earlier task before the new one is stored below.
        mViewModel.disposable?.dispose()
        val callback = ResultListCallback(mViewModel)
        // 底部列表的条目
        val list = mutableListOf<EffectItem<AgeInfo>>(
            EffectItem(1, R.drawable.effect_more),
            EffectItem(1, AgeInfo(R.drawable.young_8, 10)),
            EffectItem(2, AgeInfo(R.drawable.young_13, 15)),
            EffectItem(3, AgeInfo(R.drawable.young_16, 18)),
            EffectItem(4, AgeInfo(R.drawable.young_20, 23)),
            EffectItem(5, AgeInfo(R.drawable.young_25, 28))
        )
        LockMgr.getInstance().updateLockState(list, 6)
        // The list is delivered through postValue, so the dataListLiveData observer receives it
        // later on the main thread.
        callback.invoke(list, null)
        // Keeps disposable non-null after the synchronous delivery above.
        mViewModel.disposable = EmptyDisposable()

        // 广告处理
        bottomAd = AdBanner(
            App.getAppContext(), 1052,
            AdSetting.instance.bannerId, "YoungResultFragmentBottom",
            activity
        ).also {
            it.setAdListener(YoungAdListener(this))
            it.refresh()
        }
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.title_bar_tv_back).setOnClickListener { close() }
        requireView().findViewById<ImageView>(R.id.effect_result_save)
            .setOnClickListener {
                // 处理保存事件
                if (this.requireView().findViewById<EffectResultView>(R.id.young_result_view)
                        .loading
                ) return@setOnClickListener
                saveImage(mViewModel.pathLiveData.value)
                // getOrNull yields null for an out-of-range index, and the save is then tracked
                // with a null id.
                val item = mViewModel.dataListLiveData.value?.getOrNull(mViewModel.selectedIndex)
                Analytics2.trackSave("10", item?.id)
                val context = App.getAppContext()
                val currentPath = mViewModel.pathLiveData.value
                AppExitAdActivity.start(
                    context,
                    10, currentPath, activity!!
                )
            }
        requireView().findViewById<EffectResultView>(R.id.young_result_view)?.apply {
            // Pressed shows the source image; released restores resultPicPath, which is the source
            // until EffectLoadCallback stores a result.
            setCompareTouchListener {
                if (it) {
                    mViewModel.pathLiveData.value = mViewModel.srcImageUrl
                    Analytics2.trackCompare("1")
                } else {
                    mViewModel.pathLiveData.value = mViewModel.resultPicPath
                }
            }
        }

        // selectedIndex is updated for every item type before branching on it.
        this.adapter.itemClickListener = { adapter, view, pos, item ->
            mViewModel.selectedIndex = pos
            when (item.type) {
                1 -> {
                    if (activity is EffectCallback) {
                        (activity as EffectCallback).onEffectChanged()
                    }
                }
                2 -> {
                    resetResultState()
                    // LiveData dispatches even an equal value, so the check keeps the observer
                    // from reloading the same image.
                    if (mViewModel.pathLiveData.value != mViewModel.srcImageUrl) {
                        mViewModel.pathLiveData.value = mViewModel.srcImageUrl
                    }
                }
                else -> {
                    if (item.unlocked) {
                        resetResultState()
                        mViewModel.applyAgeEffect(item)
                    } else { // 显示解锁面板
                        // Each change made here is reversed by resetResultState.
                        requireView().findViewById<ImageView>(R.id.effect_result_save)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<EffectResultView>(R.id.young_result_view)
                            .loadMaskImage(mViewModel.pathLiveData.value)
                        requireView().findViewById<EffectUnlockView>(R.id.young_effect_unlock_content)
                            .showAd()
                        requireView().findViewById<ImageView>(R.id.title_bar_tv_save)
                            .isEnabled = false
                        requireView().findViewById<ImageView>(R.id.title_bar_tv_save).setAlpha(0.3f)

                        Analytics2.trackUnlock("10")
                    }
                }
            }
            adapter.notifyDataSetChanged()
            Analytics2.trackItemClick("10")
        }

        this.requireView().findViewById<EffectUnlockView>(R.id.young_effect_unlock_content)
            .setOnUnlockClick {
                val activity = activity
                if (activity != null) {
                    // The reward-ad manager is built once and kept in the view model's
                    // pendingTask; later taps reuse it.
                    if (mViewModel.pendingTask == null) {
                        val changFaceTask =
                            RewardVideoAdManager(
                                mViewModel.app.applicationContext, 1049,
                                AdSetting.instance.rewardModuleId
                            )
                        mViewModel.pendingTask = changFaceTask
                    }
                    // Receives loadingLiveData directly, so the manager can switch the result
                    // view's loading indicator.
                    mViewModel.pendingTask!!.loadRewardVideo(
                        (activity),
                        mViewModel.loadingLiveData, 10, false
                    )
                }
                // Tracked even when there is no activity and no ad is loaded.
                Analytics2.trackUnlockClick("10")
            }

        mViewModel.loadingLiveData.observe(this) {
            if (it) {
                requireView().findViewById<EffectResultView>(R.id.young_result_view)
                    .showLoading()
            } else {
                requireView().findViewById<EffectResultView>(R.id.young_result_view)
                    .hideLoading()
            }
        }
        // Both branches show the image, but only a path other than the source clears loading.
        // Showing the source through compare or a type-2 item leaves a running load's indicator as
        // it is.
        mViewModel.pathLiveData.observe(this) {
            if (it == null) return@observe
            if (it == mViewModel.srcImageUrl) {
                requireView().findViewById<EffectResultView>(R.id.young_result_view)
                    .loadMainImage(it)
            } else {
                requireView().findViewById<EffectResultView>(R.id.young_result_view)
                    .loadMainImage(it)
                // the result is in place: the loading view is hidden again
                mViewModel.loadingLiveData.value = false
            }
        }
        mViewModel.messageLiveData.observe(this) {
            showToast(it)
        }
        mViewModel.dataListLiveData.observe(this) {
            // A null list, such as one posted with an error, leaves the adapter unchanged.
            if (it == null) return@observe

            adapter.setList(it)
            adapter.notifyDataSetChanged()
            // With the six items from initData, 6 > 2, so position 1 is selected and handled as if
            // tapped. The click listener is assigned earlier in initListener, so this call reaches
            // it with a null view.
            if (it.size > 2) {
                mViewModel.selectedIndex = 1
                adapter.selectedPosition = 1
                adapter.itemClickListener?.invoke(
                    adapter, null,
                    adapter.selectedPosition,
                    adapter.getItem(adapter.selectedPosition)
                )
            }
        }
        // Only a true value acts: the list is redrawn, the unlock-panel state is reset and a
        // reward ad is shown.
        mViewModel.finishedLiveData.observe(this) {
            if (it) {
                Analytics2.trackResultReady("10")
                adapter.notifyDataSetChanged()
                resetResultState()
                MoneyRewardController(activity).showRewardAd()
            }
        }

        // Replaying the selected item's click makes retry follow the same branch as a tap,
        // including the unlock panel when that item is locked.
        this.requireView().findViewById<EffectResultView>(R.id.young_result_view)
            .setErrorClickListener {
                // 模拟点击当前选中项，执行重试任务
                adapter.itemClickListener?.invoke(
                    adapter, null,
                    adapter.selectedPosition, adapter.getItem(adapter.selectedPosition)
                )
            }
    }

    /**
     * Undoes the unlock-panel changes: save button visible, unlock ad paused, mask hidden, title
     * save enabled at full alpha. Runs before showing the source, before applying an effect and
     * when loading finishes.
     */
    fun resetResultState() {
        this.requireView().findViewById<ImageView>(R.id.effect_result_save)
            .visibility = View.VISIBLE
        this.requireView().findViewById<EffectUnlockView>(R.id.young_effect_unlock_content)
            .pauseAd()
        this.requireView().findViewById<EffectResultView>(R.id.young_result_view)
            .hideMask()
        this.requireView().findViewById<ImageView>(R.id.title_bar_tv_save)
            .isEnabled = true
        this.requireView().findViewById<ImageView>(R.id.title_bar_tv_save).setAlpha(1f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidViewModelFactory with App.instance supplies the Application that
        // AgeEffectViewModel exposes as app.
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(AgeEffectViewModel::class.java)
        // Without a "key_img_url" argument srcImageUrl stays unset. A null path is ignored by the
        // path observer.
        arguments?.let { mViewModel.srcImageUrl = it.getString("key_img_url") }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_young_result
    }

    override fun onPageResume() {
        super.onPageResume()
        // The banner reloads only when adClosed, inherited from the base fragment, is true.
        if (adClosed) {
            bottomAd?.refresh()
        }
        this.requireView().findViewById<EffectUnlockView>(R.id.young_effect_unlock_content)
            .resumeAd()

        // Only native unified ad data needs an explicit resume; other banner data is left as is.
        val d = bottomAd?.adData
        if (d != null && d.data is NativeUnifiedADData) {
            (d.data as NativeUnifiedADData).resume()
        }
    }

    override fun onDestroyView() {
        // Ads are released before super.onDestroyView, and clearing bottomAd makes later ?. calls
        // on it do nothing.
        this.requireView().findViewById<EffectUnlockView>(R.id.young_effect_unlock_content)
            .destroyAd()
        bottomAd?.destroy()
        bottomAd = null
        super.onDestroyView()
    }

    /**
     * 关闭结果页
     */
    fun close() {
        // Hands back navigation to EffectResultNavigator with the host activity as a
        // BaseResultActivity.
        EffectResultNavigator.navigateBack(activity as BaseResultActivity)
    }
}
