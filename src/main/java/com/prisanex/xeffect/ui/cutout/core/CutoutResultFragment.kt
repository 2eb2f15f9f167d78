/*
 * Runs the cutout result screen: a sticker canvas holding the cut-out person, a horizontal list of
 * backgrounds fetched from the store, an unlock mask for locked entries, and a bottom feed ad.
 * onCreate puts the image URL and background index from the arguments into the view model.
 * loadData starts the list fetch and the ad, and bindListeners wires the views and observes the
 * view model's LiveData. When the list arrives, the entry at bgIndex is selected through the same
 * click handler a user tap uses. applySelection then loads that entry, shows or hides the mask,
 * and starts the cutout when one is pending.
 */
package com.prisanex.xeffect.ui.cutout.core

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.store.StoreDataMgr
import com.prisanex.xeffect.ui.album.ImageSelectorActivity

import h.i.a.b
import h.i.a.f
import h.i.a.k.j.i

import kotlinx.android.synthetic.main.fragment_cutout_result.*

import app.common.ui.image.transform.BlurTransformation
import shared.base.ui.statusbar.StatusBarUtil
import core.sdk.common.util.ToastUtil
import com.base.util.ui.DensityUtil
import shared.effect.core.ad.feed.NativeAdLoader
import com.prisanex.xeffect.ad.reward.RewardAdLoader
import shared.effect.core.context.ContextHolder
import com.prisanex.xeffect.model.DataBean
import shared.effect.core.stat.StatHelper
import com.nordelor.base.ui.BaseFragment
import shared.effect.core.ui.cutout.result.BottomAdListener
import shared.effect.core.ui.cutout.result.CutoutBgItem
import shared.effect.core.ui.cutout.result.CutoutGenerateListener
import shared.effect.core.ui.cutout.result.CutoutListAdapter
import shared.effect.core.ui.cutout.result.CutoutResultGenerator
import shared.app.main.ui.cutout.result.CutoutResultViewModel
import shared.effect.core.ui.cutout.result.ListLoadDisposable
import shared.effect.core.ui.cutout.result.StoreListCallback
import shared.effect.core.ui.cutout.result.sticker.AddStickerRunnable
import shared.effect.core.ui.task.tracker.EffectTaskTracker
import shared.effect.core.ui.util.media.uri.UriUtils

class CutoutResultFragment : BaseFragment() {

    var loadingView: View? = null
    private var bottomAd: NativeAdLoader? = null
    lateinit var mViewModel: CutoutResultViewModel
    var adapter: CutoutListAdapter = CutoutListAdapter()
    /**
     * List position to select once the list loads. onCreate sets it to key_bg_id plus one because
     * position 0 is the fixed add-person entry, so a bg id of 2 selects position 3. It stays 1
     * when there are no arguments.
     */
    private var bgIndex = 1


    override fun onPageResume() {
        super.onPageResume()
        // The bottom ad is reloaded only when hasResumed is true; the first load happens in
        // loadData.
        if (hasResumed) {
            bottomAd?.load()
        }
        effect_unlock_content.resume()
        // A unified native ad needs its own resume call, so the current ad is resumed only when
        // its raw object is of that type.
        bottomAd?.currentAd()?.also {
            if (it.rawAd() is NativeUnifiedADData) {
                (it.rawAd() as NativeUnifiedADData).resume()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_cutout_result

    override fun loadData() {
        // Disposes the previous list load handle before the new fetch, whose handle is stored at
        // the end of this block.
        mViewModel.listDisposable?.dispose()
        with(mViewModel) {
            val list = mutableListOf<DataBean<CutoutBgItem>>()
            // Position 0 is always the add-person entry: type 0, unlocked and not selected. The
            // click handler treats type 0 as a request to pick a new person, and bgIndex adds one
            // to skip this entry.
            list.add(
                DataBean(
                    0,
                    CutoutBgItem(
                        "新增人物",
                        UriUtils.fromResource(App.getAppContext(), R.drawable.cutout_thumb_add_character),
                        null
                    ),
                    isUnlocked = true,
                    isSelected = false
                )
            )
            // StoreListCallback gets the seeded list and the repository and hands the finished
            // items to listData through postValue, so the result may arrive from any thread.
            StoreDataMgr.getInstance().fetchFromServer(
                117685,
                0,
                StoreListCallback(repository, list) { items -> listData.postValue(items) },
                false
            )
            listDisposable = ListLoadDisposable()
        }

        // 初始化Ad
        bottomAd = NativeAdLoader(
            App.getAppContext(),
            1027,
            9913,
            "CutoutResultFragmentBottom"
        ).also {
            it.setListener(BottomAdListener(this))
        }
        bottomAd?.load()
        EffectTaskTracker.start(4)
    }

    // 提示文字的显示/隐藏，以及底部列表项的选中
    object Visibility {
        /**
         * Both tip methods change visibility only when it differs from the target, so repeated
         * sticker change events do not reassign it.
         */
        fun hideTips(fragment: CutoutResultFragment) {
            if (fragment.cutout_result_tv_tips.visibility == View.VISIBLE) {
                fragment.cutout_result_tv_tips.visibility = View.GONE
            }
        }

        fun showTips(fragment: CutoutResultFragment) {
            if (fragment.cutout_result_tv_tips.visibility != View.VISIBLE) {
                fragment.cutout_result_tv_tips.visibility = View.VISIBLE
            }
        }

        fun selectItem(
            fragment: CutoutResultFragment,
            position: Int,
            data: DataBean<CutoutBgItem>,
            isForceLoad: Boolean
        ) {
            // Called from the list click handler and from onActivityResult.
            fragment.applySelection(position, data, isForceLoad)
        }
    }

    override fun bindListeners() {
        title_bar_tv_back.setOnClickListener(
            ToolbarClickListener(
                0,
                this
            )
        )
        title_bar_tv_save.setOnClickListener(
            ToolbarClickListener(
                1,
                this
            )
        )
        // Tapping an empty sticker area picks a new person image under request 1000, but only once
        // a background is selected; otherwise a hint toast is shown.
        cutout_result_sticker_view.setOnClickListener {
            if (it.isEmpty()) {
                if (adapter.selectedPosition < 0) {
                    ToastUtil.show(R.string.effect_cutout_add_bg_tips, Toast.LENGTH_SHORT)
                } else {
                    activity?.apply {
                        startActivityForResult(
                            ImageSelectorActivity.Launcher.createForResultIntent(this, 4),
                            1000
                        )
                    }
                }
            }
        }
        cutout_result_sticker_view.setStickerChangeListener {
            if (it.isEmpty()) {
                Visibility.showTips(this)
            } else {
                Visibility.hideTips(this)
            }
        }
        // Item type decides the action. Type 8 opens the picker to add a sticker under request
        // 1001. Type 0 opens the picker to replace the person, but only if the selected background
        // is unlocked. Any other type selects that background with a forced image load.
        adapter.onItemClick = { listAdapter, _, position, data ->
            when (data.type) {
                8 -> activity?.apply {
                    startActivityForResult(
                        ImageSelectorActivity.Launcher.createForResultIntent(
                            this, 4
                        ), 1001
                    )
                }
                0 -> listAdapter.let {
                    if (it.selectedPosition < 0) {
                        ToastUtil.show(R.string.effect_cutout_add_bg_tips, Toast.LENGTH_SHORT)
                    } else {
                        // Checks the currently selected background rather than the tapped entry,
                        // since the new person is placed on that background.
                        val undoData = it.getItem(it.selectedPosition) as DataBean<CutoutBgItem>?
                        if (undoData?.isUnlocked == true) {
                            activity?.apply {
                                startActivityForResult(
                                    ImageSelectorActivity.Launcher.createForResultIntent(
                                        this, 4
                                    ), 1000
                                )
                            }
                        } else {
                            ToastUtil.show(R.string.effect_cutout_lock_tips, Toast.LENGTH_SHORT)
                        }
                    }
                }
                else -> {
                    Visibility.selectItem(this, position, data, true)
                    StatHelper.itemSelected("5")
                }
            }
        }
        effect_unlock_content.setOnUnlockClick {
            val viewModel = mViewModel
            activity?.apply {
                // The reward ad loader is created on the first tap and kept on the view model;
                // later taps reuse it and share loadingState with it.
                if (viewModel.rewardAd == null) {
                    viewModel.rewardAd = RewardAdLoader(viewModel.app.applicationContext, 1011, 9791)
                }
                viewModel.rewardAd!!.show(this, viewModel.loadingState, 6)
            }
            StatHelper.unlockClicked("6")
        }

        // 加载状态
        mViewModel.loadingState.observe(this, LoadingObserver(1, this))
        // 完成选区
        mViewModel.cutoutBitmap.observe(this, Observer {
            it?.apply {
                cutout_result_sticker_view.post(
                    AddStickerRunnable(
                        cutout_result_sticker_view,
                        it
                    )
                )
            }
        })
        // 保存结果
        mViewModel.savedPath.observe(this, ResultObserver(1, this))
        // 弹窗显示
        mViewModel.message.observe(this, ResultObserver(0, this))
        // 底部数据
        mViewModel.listData.observe(this, Observer {
            it?.let {
                adapter.dataList = it
                adapter.notifyDataSetChanged()
                // 底部列表加载完成之后，根据选择的bg id自动选中。
                if (it.size > 2) {
                    mViewModel.selectedPosition = bgIndex
                    adapter.selectedPosition = bgIndex
                    val data = adapter.getItem(adapter.selectedPosition) as DataBean<CutoutBgItem>?
                    if (data != null) {
                        adapter.onItemClick?.let { it1 ->
                            it1(adapter, null, adapter.selectedPosition, data)
                        }
                    }
                }
            }
        })
        mViewModel.unlockSuccess.observe(this, LoadingObserver(0, this))
    }

    override fun initView() {
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.fitTitleBar(context, title_bar)
        effect_unlock_content.init(1021)
        cutout_result_bottom_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        cutout_result_bottom_list.adapter = adapter
        // The first item gets 16dp on the left and 5.5dp on the right, and the last item the
        // reverse. Every other item gets 5.5dp on each side, so neighbouring middle items sit 11dp
        // apart. A single item takes the first-item case because of the early return.
        cutout_result_bottom_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val childAdapterPosition =
                    (cutout_result_bottom_list.layoutManager as LinearLayoutManager)
                        .getPosition(
                            view
                        )
                val normalSpacing: Int =
                    DensityUtil.dp2px(
                        ContextHolder.context,
                        5.5f
                    )
                val edgeSpacing: Int =
                    DensityUtil.dp2px(
                        ContextHolder.context,
                        16f
                    )
                if (childAdapterPosition == 0) {
                    outRect[edgeSpacing, 0, normalSpacing] = 0
                    return
                }
                if (childAdapterPosition != cutout_result_bottom_list.adapter!!.itemCount - 1) {
                    outRect[normalSpacing, 0, normalSpacing] = 0
                } else {
                    outRect[normalSpacing, 0, edgeSpacing] = 0
                }
            }
        })
        StatHelper.pageShown("5")
    }

    /**
     * Undoes the locked state that applySelection sets: hides the unlock panel and the mask, and
     * re-enables the save button at full opacity.
     */
    fun hideMask() {
        effect_unlock_content.hide()
        cutout_result_fl_mask.visibility = View.GONE
        title_bar_tv_save.isEnabled = true
        title_bar_tv_save.alpha = 1f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                // Returns without changes when the picker is cancelled or gives no key_img_url.
                val imgUrl: String = data?.getStringExtra("key_img_url") ?: return
                mViewModel.imgUrl = imgUrl
                // needCutout makes applySelection run a new cutout on the next unlocked selection.
                mViewModel.needCutout = true
                // 更新底部列表
                val selectedPos = adapter.selectedPosition
                val withData = adapter.getItem(selectedPos) as DataBean<CutoutBgItem>?
                withData?.apply {
                    // Re-applies the current selection so the new person is cut out. The entry
                    // image is reloaded only when that entry is not of type 8.
                    Visibility.selectItem(this@CutoutResultFragment, selectedPos, this, type != 8)
                }
            }
            1001 -> {
                val imgUrl: String = data?.getStringExtra("key_img_url") ?: return
                loadStickerImage(imgUrl)
                // The picked sticker entry is treated as the last list item. Selection moves to
                // dataList.size - 1, and the mask is hidden without an unlock check.
                mViewModel.selectedPosition = adapter.dataList.size - 1
                adapter.selectedPosition = adapter.dataList.size - 1
                adapter.notifyDataSetChanged()
                hideMask()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and built with the application instance.
        mViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(App.getInstance())
        ).get(CutoutResultViewModel::class.java)
        arguments?.let {
            mViewModel.imgUrl = it.getString("key_img_url")
            bgIndex = it.getInt("key_bg_id") + 1
        }
    }

    /**
     * Records the position and, when isForceLoad is set, loads the entry image into the sticker
     * view. An unlocked entry hides the mask. A locked entry shows the mask with a blurred copy of
     * the listData entry at the selected position and disables save. For an unlocked entry with an
     * image URL and needCutout set, any existing generator is disposed and a new one is created
     * for this entry and started, with CutoutGenerateListener reporting to the view model.
     */
    fun applySelection(
        position: Int,
        data: DataBean<CutoutBgItem>,
        isForceLoad: Boolean
    ) {
        mViewModel.selectedPosition = position
        if (isForceLoad) {
            data.data?.uri?.apply {
                b.b(context).a(this@CutoutResultFragment).c().also {
                    it.G = this
                    it.K = true
                }.a(cutout_result_sticker_view)
            }
        }

        if (data.isUnlocked) {
            hideMask()
        } else {
            cutout_result_fl_mask.visibility = View.VISIBLE
            effect_unlock_content.show()
            // No mask image is used when the position is -1 or listData is empty.
            val item = if (mViewModel.selectedPosition == -1) null else mViewModel.listData.value.let {
                if (it.isNullOrEmpty()) null else it[mViewModel.selectedPosition]
            }
            val context = context
            (b.b(context).a(this).a(item?.data?.uri)
                .a(BlurTransformation(50), true) as f<*>)
                .a(cutout_result_iv_mask)
            title_bar_tv_save.isEnabled = false
            title_bar_tv_save.alpha = 0.3f

            StatHelper.unlockShown("6")
        }

        // 扣图。
        if (data.isUnlocked) {
            if (mViewModel.imgUrl != null && mViewModel.needCutout) {
                mViewModel.cutoutGenerator?.dispose()
                mViewModel.cutoutGenerator = CutoutResultGenerator(
                    mViewModel.app.applicationContext,
                    data.data!!
                ).apply {
                    imgUrl = mViewModel.imgUrl
                    listener = CutoutGenerateListener(mViewModel)
                }.also {
                    it.generate()
                }
            }
        }

        // Refreshes the whole list so the adapter redraws selection and lock state.
        adapter.notifyDataSetChanged()
    }

    /**
     * Loads the given image into the sticker view; a null uri leaves the view unchanged.
     */
    fun loadStickerImage(uri: String?) {
        // set image to cutout_result_sticker_view
        uri?.apply {
            val context = context
            ((b.b(context).a(this@CutoutResultFragment).c().also {
                it.G = this
                it.K = true
            }.a(true) as f<*>).a(i.a) as f<*>)
                .a(cutout_result_sticker_view)
        }
    }

    /**
     * Releases the unlock panel and destroys the ad before the views go. Nulling bottomAd stops
     * onPageResume from using the destroyed loader.
     */
    override fun onDestroyView() {
        effect_unlock_content.release()
        bottomAd?.destroy()
        bottomAd = null
        super.onDestroyView()
    }

}
