/*
 * Shows the result screen for the young-looking effect: a preview, a horizontal strip of effect
 * choices, a lock overlay for effects that must be unlocked, and a feed ad. The
 * YoungResultViewModel holds the images, the list and the loading state, and the fragment reacts
 * to its LiveData through small observer classes that switch on an integer code. Selecting an item
 * either swaps the preview image, asks the host activity to switch views, or shows the lock
 * overlay. A reward ad unlocks the effect. A successful unlock refreshes the list and restores the
 * toolbar.
 */
package com.prisanex.xeffect.ui.effect.result.young

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.base.ui.statusbar.StatusBarUtil
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.base.util.ui.DensityUtil
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.feed.FeedAdLoader
import com.prisanex.xeffect.ad.reward.RewardAdLoader
import com.prisanex.xeffect.statistic.Statistics
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.prisanex.xeffect.ui.effect.result.BaseResultFragment
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.ui.record.EffectRecorder
import com.prisanex.xeffect.utils.EffectTaskControl
import kotlinx.android.synthetic.main.fragment_young_result.*

/**
 * 结果页面：年轻化特效
 */
class YoungResultFragment : BaseResultFragment() {

    // Holds the effect list and the selected position. The list observer and the error-retry
    // listener read it back to replay a click.
    private val resultAdapter = YoungResultAdapter()

    // Created in loadListData and set to null in onDestroyView, so every use goes through a safe
    // call.
    private var adController: FeedAdLoader? = null
    private lateinit var mViewModel: YoungResultViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_young_result
    }

    // Reloads the feed ad only when the base class sets needRefreshAd. If the loaded ad object is
    // a NativeUnifiedADData, it is resumed too.
    override fun onPageResume() {
        super.onPageResume()
        if (needRefreshAd) {
            adController?.load();
        }
        young_effect_unlock_content.resume();
        adController?.getAdData()?.run {
            if (getAdObject() is NativeUnifiedADData) {
                (getAdObject() as NativeUnifiedADData).resume()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and the images it holds outlive the
        // fragment's view.
        mViewModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(App.getInstance())
        ).get(YoungResultViewModel::class.java)
        // Without arguments, originalImage stays unset, and the preview and the "original" item
        // show that unset value.
        arguments?.run {
            mViewModel.originalImage = getString("key_img_url")
        }
    }

    override fun onDestroyView() {
        young_effect_unlock_content.destroy()
        adController?.destroy()
        adController = null
        super.onDestroyView()
    }

    override fun initViews() {
        StatusBarUtil.transparentStatusBar(activity)
        StatusBarUtil.addStatusBarPadding(context, title_bar)
        young_result_bottom_list.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        young_result_bottom_list.adapter = resultAdapter
        young_result_bottom_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // Gives the first item 16dp on the left, the last item 16dp on the right, and
                // every other edge 5.5dp. With 4 items, position 3 gets 5.5dp left and 16dp right.
                // The branch for 0 is checked first, so a single item gets 16dp left and 5.5dp
                // right.
                val itemPos =
                        (young_result_bottom_list.layoutManager as LinearLayoutManager).getPosition(
                                view
                        )
                val pos5p5 = DensityUtil.dp2px(App.getContext(), 5.5f)
                val pos16 = DensityUtil.dp2px(App.getContext(), 16f)
                when (itemPos) {
                    0 -> outRect[pos16, 0, pos5p5] = 0
                    young_result_bottom_list.adapter!!.itemCount - 1 ->
                        outRect[pos5p5, 0, pos16] = 0
                    else -> outRect[pos5p5, 0, pos5p5] = 0
                }
            }
        })
        // Before any effect is applied, both the displayed image and the result image are the
        // original.
        mViewModel.displayImage.value = mViewModel.originalImage
        mViewModel.resultImage = mViewModel.originalImage
        young_effect_unlock_content.setAdModuleId(1048)
        Statistics.uploadPageShow("10");
    }

    override fun loadListData() {
        mViewModel.loadListData()

        // The feed ad is created here rather than in initViews, so it exists only once list
        // loading has started.
        adController = FeedAdLoader(App.getContext(), 1052, 9913, "YoungResultFragmentBottom")
        adController?.setAdListener(YoungAdListener(this))
        adController?.load()

        EffectRecorder.record(6);
    }

    override fun initListener() {
        title_bar_tv_back.setOnClickListener(ToolbarClickListener(0, this))
        title_bar_tv_save.setOnClickListener(ToolbarClickListener(1, this))
        young_result_view?.run {
            // Shows the original while the compare control is held down and the current result
            // once it is released.
            setCompareTouchListener { down ->
                if (down) {
                    mViewModel.displayImage.value = mViewModel.originalImage
                    Statistics.uploadCompare("1");
                } else {
                    mViewModel.displayImage.value = mViewModel.resultImage
                }
            }
        }
        // Type 1 hands control to the host activity if it implements IEffectViewSwitch. Type 2
        // clears the lock state and shows the original. Any other type applies the effect if it is
        // unlocked. Otherwise it shows the lock overlay over the current image and disables saving
        // until restoreViews runs.
        resultAdapter.onItemClick = { adapter, _, position, bean ->
            mViewModel.selectedPos = position
            when (bean.type) {
                // 更多特效
                1 -> {
                    if (activity is IEffectViewSwitch) {
                        (activity as IEffectViewSwitch).switchView()
                    }
                }
                // 原图
                2 -> {
                    restoreViews()
                    // The check skips setting an equal value, so MessageObserver does not redraw
                    // the same image.
                    if (mViewModel.displayImage.value != mViewModel.originalImage) {
                        mViewModel.displayImage.value = mViewModel.originalImage
                    }
                }
                else -> {
                    if (bean.unlocked) {
                        restoreViews()
                        mViewModel.applyEffect(bean)
                    } else {
                        young_result_view.showLockImage(mViewModel.displayImage.value);
                        young_effect_unlock_content.showUnlock();
                        title_bar_tv_save.run {
                            isEnabled = false
                            alpha = 0.3f
                        };
                        Statistics.uploadLockShow("10");
                    }
                }
            }
            adapter.notifyDataSetChanged();
            Statistics.uploadItemClick("10");
        }
        // The reward ad is built on the first unlock click and kept on the view model, so later
        // clicks reuse it. Its progress is reported through loadingState.
        young_effect_unlock_content.setOnUnlockClick {
            val activity = activity
            if (activity != null) {
                // 激励视频广告按需创建
                if (mViewModel.rewardAd == null) {
                    mViewModel.rewardAd = RewardAdLoader(mViewModel.app.applicationContext, 1049, 10331)
                }
                mViewModel.rewardAd!!.show(activity, mViewModel.loadingState, 10)
            }
            Statistics.uploadUnlockClick("10");
        }
        mViewModel.loadingState.observe(this, LoadingObserver(1, this))
        mViewModel.displayImage.observe(this, MessageObserver(0, this))
        mViewModel.toastMsg.observe(this, MessageObserver(1, this))
        // When the list has more than two entries, position 1 is selected and clicked
        // automatically. With three entries, the click logic runs for the item at index 1. With
        // two or fewer entries, nothing is applied.
        mViewModel.listData.observe(this, Observer {
            if (it != null) {
                resultAdapter.dataList = it
                resultAdapter.notifyDataSetChanged()
                if (it.size > 2) {
                    mViewModel.selectedPos = 1
                    resultAdapter.selectedPos = 1
                    resultAdapter.onItemClick?.invoke(resultAdapter, null, 1, resultAdapter.getItem(resultAdapter.selectedPos))
                }
            }
        })
        mViewModel.unlockSuccess.observe(this, LoadingObserver(0, this))

        // Retrying after an error replays the click on the currently selected item.
        young_result_view.setErrorClickListener {
            resultAdapter.onItemClick?.invoke(resultAdapter, null, resultAdapter.selectedPos, resultAdapter.getItem(resultAdapter.selectedPos))
        }
    }

    // Undoes what a locked-item click does: hides the overlay and the lock image, and re-enables
    // the save button at full opacity.
    fun restoreViews() {
        young_effect_unlock_content.hideUnlock();
        young_result_view.hideLockImage();
        title_bar_tv_save.run {
            isEnabled = true
            alpha = 1f
        };
    }

    // Code 0 serves unlockSuccess: on true it refreshes the list, clears the lock state and starts
    // an EffectTaskControl. Code 1 serves loadingState and shows or hides the preview's loader. A
    // false value with code 0 does nothing.
    class LoadingObserver(val t: Int, val p: YoungResultFragment) : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            when (t) {
                true -> when (this.t) {
                    0 -> {
                        p.resultAdapter.notifyDataSetChanged()
                        p.restoreViews()
                        EffectTaskControl(p.activity).start();
                    }
                    1 -> p.young_result_view.showLoading()
                }
                else -> when (this.t) {
                    1 -> p.young_result_view.hideLoading()
                }
            }
        }
    }

    // Code 0 renders displayImage values in the preview. Any other code sends toastMsg values to
    // showToast.
    class MessageObserver(private val t: Int, private val p: YoungResultFragment) : Observer<String> {
        override fun onChanged(it: String?) =
                when (t) {
                    0 -> p.young_result_view.showImage(it)
                    else -> p.showToast(it!!)
                }
    }

    // Code 0 goes back. Code 1 saves while the preview is not loading. It saves the displayed
    // image, reports the selected item's id (null when selectedPos is outside the list), and then
    // opens AppExitAdActivity with that image.
    class ToolbarClickListener(
            private val t: Int,
            private val p: YoungResultFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (t) {
                0 -> p.activity?.onBackPressed()
                1 -> {
                    if (!p.young_result_view.loading) {
                        p.saveImage(p.mViewModel.displayImage.value);
                        val model = p.mViewModel
                        Statistics.uploadSaveClick("10", model.listData.value?.getOrNull(model.selectedPos)?.id);
                        AppExitAdActivity.start(App.getContext(), 10, p.mViewModel.displayImage.value)
                    }
                }
            }
        }
    }

}
