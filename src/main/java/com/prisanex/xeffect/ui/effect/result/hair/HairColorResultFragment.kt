/*
 * Shows the hair-color result screen: a result image, a horizontal strip of color effects under
 * it, an unlock panel for locked effects, and a bottom banner ad. onCreate creates the view model
 * and stores the image URL. setupViews, bindListeners and loadData all read mViewModel, so they
 * must run after onCreate. loadData requests the effect list, and its callback posts the list into
 * listLiveData. The list observer then auto-selects an item through the same click handler a tap
 * uses, so masking, the unlock ad and the save button's state are all decided in one place;
 * resetResultState undoes that locked state.
 */
package com.prisanex.xeffect.ui.effect.result.hair

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.lib.base.util.ActivityUtils
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.base.util.ui.DensityUtil
import com.prisanex.xeffect.App
import modules.app.effect.EffectViewIds
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.banner.BannerAdController
import com.prisanex.xeffect.ad.reward.RewardAdLoader
import com.prisanex.xeffect.data.EffectBean
import com.prisanex.xeffect.data.hair.HairColorEffect
import com.prisanex.xeffect.data.hair.HairColorStoreListener
import com.prisanex.xeffect.data.hair.HairLoadDisposable
import com.prisanex.xeffect.statistic.StatReporter
import com.prisanex.xeffect.store.StoreDataMgr
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.prisanex.xeffect.ui.effect.result.EffectResultErrorClickListener
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.effect.result.HairColorBaseResultFragment
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import shared.app.main.ui.wallpaper.core.util.LiveWallpaperChecker
import com.prisanex.xeffect.utils.EffectTaskControl

class HairColorResultFragment : HairColorBaseResultFragment() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: HairResultViewModel
    /**
     * Created in loadData and destroyed and nulled in onDestroyView, which is why every use is a
     * safe call.
     */
    private var adController: BannerAdController? = null
    private var listAdapter: HairColorAdapter = HairColorAdapter()

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Only the banner depends on visibility; the unlock panel's ad and a native ad object, if
        // the banner holds one, are resumed on every resume.
        if (isVisibleToUser) {
            adController?.resume()
        }
        requireView().findViewById<EffectUnlockView>(EffectViewIds.hair_color_effect_unlock_content)
            .resumeAd()
        adController?.getAdData()?.getAdObject()?.let {
            if (it is NativeUnifiedADData) {
                it.resume()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_hair_color_result

    override fun setupViews() {
        ActivityUtils.setTranslucentStatusBar(activity)
        ActivityUtils.fitTitleBar(context, requireView().findViewById<RelativeLayout>(EffectViewIds.title_bar))

        requireView().findViewById<RecyclerView>(EffectViewIds.hair_color_result_bottom_list).apply {
            layoutManager = LinearLayoutManager(this@HairColorResultFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = listAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val layoutManager =
                        requireView().findViewById<RecyclerView>(EffectViewIds.hair_color_result_bottom_list).layoutManager as LinearLayoutManager
                    val itemPosition = layoutManager.getPosition(view)
                    val context = App.getAppContext()
                    val interval = DensityUtil.dip2px(context, 5.5f)
                    val padding = DensityUtil.dip2px(context, 16f)
                    // Inner gaps are 5.5dp per side, and the outer ends get 16dp. With three
                    // items, item 0 gets 16dp left and 5.5dp right, item 2 gets 5.5dp left and
                    // 16dp right, and neighbours end up 11dp apart. With a single item the
                    // position-0 branch wins, so its right edge gets only 5.5dp.
                    when {
                        itemPosition == 0 -> {
                            outRect.set(padding, 0, interval, 0)
                        }
                        itemPosition == requireView().findViewById<RecyclerView>(EffectViewIds.hair_color_result_bottom_list)
                            .adapter!!.itemCount - 1 -> {
                            outRect.set(interval, 0, padding, 0)
                        }
                        else -> {
                            outRect.set(interval, 0, interval, 0)
                        }
                    }
                }
            })
        }

        // The displayed image and originalImage both start as the incoming URL; the compare touch
        // listener later switches the display between these two fields.
        mViewModel.let {
            it.imageLiveData.value = it.imageUrl
            it.originalImage = it.imageUrl
        }
        requireView().findViewById<EffectUnlockView>(EffectViewIds.hair_color_effect_unlock_content)
            .initAdLoader(1020)

        StatReporter.instance.reportResultShow("4")
    }

    override fun bindListeners() {
        // 顶部标题栏点击
        requireView().findViewById<TextView>(EffectViewIds.title_bar_tv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(EffectViewIds.title_bar_tv_save).setOnClickListener {
            // Taps are ignored while the result view is loading. The selected effect id comes from
            // getOrNull, so an out-of-range selectedPosition reports null instead of throwing.
            if (!requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view).loading) {
                saveImage(mViewModel.imageLiveData.value)
                val vm = mViewModel
                val effect = vm.listLiveData.value?.getOrNull(vm.selectedPosition)
                StatReporter.instance.reportSaveClick("4", effect?.id)
                AppExitAdActivity.start(App.getAppContext(), 4, mViewModel.imageLiveData.value)
            }
        }
        // 对比查看按钮
        requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)?.apply {
            setCompareTouchListener {
                // True (pressed) shows imageUrl and reports the compare click; false (released)
                // shows originalImage again.
                if (it) {
                    mViewModel.apply {
                        imageLiveData.value = imageUrl
                    }
                    StatReporter.instance.reportCompareClick("4")
                } else {
                    mViewModel.apply {
                        imageLiveData.value = originalImage
                    }
                }
            }
        }

        // selectedPosition is updated before branching, so even the gallery entry becomes the
        // selected position.
        listAdapter.onItemClick = { adapter, view, position, item ->
            // 设置选中index
            mViewModel.selectedPosition = position
            when (item.type) {
                // Type 1 opens the gallery only if the host activity implements IEffectViewSwitch;
                // otherwise nothing happens.
                1 -> (activity as? IEffectViewSwitch)?.switchGallery()
                2 -> {
                    resetResultState()
                    mViewModel.run {
                        // The LiveData is only set when the value differs, so picking this entry
                        // again does not reload the same image.
                        if (imageLiveData.value != imageUrl) {
                            imageLiveData.value = imageUrl
                        }
                    }
                }
                else -> {
                    // A locked effect masks the current image, shows the unlock ad and disables
                    // save at 30% alpha; these stay until resetResultState runs.
                    if (!item.unlocked) {
                        requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)
                            .loadMaskImage(mViewModel.imageLiveData.value)

                        requireView().findViewById<EffectUnlockView>(EffectViewIds.hair_color_effect_unlock_content)
                            .showAd()

                        requireView().findViewById<ImageView>(EffectViewIds.title_bar_tv_save).run {
                            isEnabled = false
                            alpha = 0.3f
                        }
                        StatReporter.instance.reportLockedEffectShow("4")
                    } else {
                        // The lock state is cleared before the effect is applied, so a mask left
                        // from a previously tapped locked item does not cover the new result.
                        resetResultState()
                        mViewModel.selectItem(item)
                    }
                }
            }
            adapter.notifyDataSetChanged()
            StatReporter.instance.reportEffectClick("4")
        }

        requireView().findViewById<EffectUnlockView>(EffectViewIds.hair_color_effect_unlock_content).onUnlockClick =
            {
                mViewModel.apply {
                    val hostActivity = activity
                    // Without a host activity the reward ad is not shown, but the unlock click is
                    // still reported.
                    if (hostActivity != null) {
                        // 奖励广告加载器按需创建
                        if (rewardAdLoader == null) {
                            rewardAdLoader = RewardAdLoader(app.applicationContext, 1010, 9757)
                        }
                        rewardAdLoader!!.show(hostActivity, loadingLiveData, 5)
                    }
                }
                StatReporter.instance.reportUnlockClick("4")
            }

        mViewModel.run {
            loadingLiveData.observe(this@HairColorResultFragment, Observer {
                if (it) {
                    requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)
                        .showLoading()
                } else {
                    requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)
                        .hideLoading()
                }
            })
            imageLiveData.observe(this@HairColorResultFragment, Observer {
                requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)
                    .loadMainImage(it)
            })
            // The error view is inflated from its ViewStub only once. A stub removes itself from
            // the hierarchy when inflated, so a second lookup and inflate would find nothing.
            // Later errors only show the cached view and set its text.
            errorLiveData.observe(this@HairColorResultFragment, Observer {
                val resultView =
                    requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)
                // 错误视图首次使用时才从ViewStub加载
                if (resultView.errorView == null) {
                    resultView.errorView =
                        resultView.findViewById<ViewStub>(EffectViewIds.effect_result_error_view_stub).inflate()
                    resultView.errorTextView = resultView.errorView!!.findViewById(R.id.effect_result_tv_error)
                    resultView.errorView!!.setOnClickListener(EffectResultErrorClickListener(resultView))
                }
                resultView.errorView!!.visibility = View.VISIBLE
                resultView.errorTextView!!.text = it
            })

            // Each new list replaces the adapter items completely.
            listLiveData.observe(this@HairColorResultFragment, Observer {
                if (it != null) {
                    listAdapter.items = it.toMutableList()
                    listAdapter.notifyDataSetChanged()
                    // 已经加载成功默认选中
                    if (it.size > 2) {
                        mViewModel.selectedPosition = 1
                        listAdapter.selectedIndex = 1
                        listAdapter.onItemClick?.invoke(listAdapter, null, 1, listAdapter.getItem(1))
                    }
                }
            })
            rewardLiveData.observe(this@HairColorResultFragment,
                Observer {
                    // After a granted reward, the list is redrawn, the lock state is cleared and
                    // the unlock task reward is claimed.
                    if (it) {
                        listAdapter.notifyDataSetChanged()
                        // 重置状态
                        resetResultState()
                        EffectTaskControl(activity).obtainUnlockEffectReward()
                    }
                })
        }

        requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view).apply {
            // Retrying after an error replays a click on the adapter's current selectedIndex.
            errorClickListener = {
                listAdapter.onItemClick?.invoke(
                    listAdapter,
                    null,
                    listAdapter.selectedIndex,
                    listAdapter.getItem(listAdapter.selectedIndex)
                )
            }
        }
    }

    override fun loadData() {
        mViewModel.run {
            // Any earlier disposable is disposed before a new request starts.
            disposable?.dispose()
            val callback = HairResultLoadCallback(this)
            // Two built-in entries are sent with every request: the "more" drawable entry and a
            // #A0522D color built with the brow bitmap. They go to the store listener together
            // with the repo and the callback.
            val effects = listOf<EffectBean<HairColorEffect>>(
                EffectBean(1, R.drawable.effect_more),
                EffectBean(
                    1,
                    HairColorEffect(
                        Color.parseColor("#A0522D"),
                        LiveWallpaperChecker.decodeResource(App.getAppContext(), R.drawable.hair_color_brow)
                    )
                )
            )
            StoreDataMgr.getInstance().requestData(117681, 1, HairColorStoreListener(repo, effects, callback))
            disposable = HairLoadDisposable()
            // A new banner controller is built on every loadData call, given this fragment's
            // listener and resumed immediately.
            adController = BannerAdController(
                App.getAppContext(),
                1026,
                9913,
                "HairColorResultFragmentBottom"
            ).apply {
                setAdListener(HairColorBannerAdListener(this@HairColorResultFragment))
            }
            adController?.resume()
        }
    }

    /**
     * 取消选中状态
     */
    fun resetResultState() {
        // Reverses what tapping a locked effect does: it pauses the unlock ad, removes the mask
        // and makes save usable at full opacity.
        requireView().findViewById<EffectUnlockView>(EffectViewIds.hair_color_effect_unlock_content)
            .pauseAd()
        requireView().findViewById<EffectResultView>(EffectViewIds.hair_color_result_view)
            .hideMask()
        requireView().findViewById<ImageView>(EffectViewIds.title_bar_tv_save).run {
            isEnabled = true
            alpha = 1.0f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and built by the Android factory from the App
        // instance.
        mViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(App.getInstance())
            )[HairResultViewModel::class.java]

        arguments?.apply {
            // imageUrl stays null when the "key_img_url" argument is missing.
            mViewModel.imageUrl = getString("key_img_url")
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while requireView still returns the view holding the
        // unlock panel.
        requireView().findViewById<EffectUnlockView>(EffectViewIds.hair_color_effect_unlock_content)
            .destroyAd()
        adController?.destroy()
        adController = null
        super.onDestroyView()
    }

}
