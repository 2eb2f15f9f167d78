/*
 * Shows an aging result for one input image, with a horizontal list of age choices, a back and
 * save title bar, an unlock overlay for locked choices and a bottom banner ad. onCreate gets the
 * fragment-scoped ViewModel and reads the image path from the arguments. initView shows that
 * original image, and initData publishes a fixed four-entry list. The listData observer then
 * auto-selects index 1 by calling the same click handler a user tap uses. That handler opens the
 * effect list, shows the original image, starts generation, or masks the result behind the unlock
 * ad. LiveData observers on loading, result path, error, list and lock state drive every later
 * view change.
 */
package com.prisanex.xeffect.ui.effect.result.aging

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
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.utils.EffectTaskControl
import modules.app.effect.EffectViewIds
import shared.app.core.ad.banner.BannerAdLoader
import shared.app.core.ad.unlock.UnlockAdLoader
import app.analytics.EventTracker
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.model.aging.AgeBean
import shared.app.core.model.age.AgeDisposable
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.nordelor.base.ui.BaseFragment
import adsdk.core.callback.AdCallback
import shared.app.core.ui.effect.result.adapter.BottomAdapter
import shared.app.core.ui.stat.Stats
import core.lib.base.util.ActivityUtils
import app.base.utils.view.DisplayUtils
class AgingResultFragment : BaseFragment() {
    /**
     * Built in initData, loaded again by onPageShow on first show, and destroyed and set to null
     * in onDestroyView so later page shows skip it.
     */
    private var adLoader: BannerAdLoader? = null

    private lateinit var mViewModel: AgingResultViewModel

    /**
     * The list observer, the item click handler and the retry callback all use this adapter's
     * items and selectedPosition.
     */
    private val listAdapter = BottomAdapter()

    /**
     * kind 0 goes back and kind 1 saves; any other kind does nothing.
     */
    internal class ToolbarClickListener(private val kind: Int, private val fragment: AgingResultFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            when (this.kind) {
                0 -> {
                    fragment.activity?.onBackPressed()
                }
                1 -> {
                    // A save tap is ignored while the result view shows loading, so a
                    // half-finished result is never saved.
                    if (fragment.requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).loading) return
                    // Saves whatever resultPathData holds at tap time, which is the original image
                    // after a type 2 choice.
                    fragment.saveImage(fragment.mViewModel.resultPathData.value)
                    // 统计结果页保存事件
                    EventTracker.reportSave("1", fragment.mViewModel.listData.value?.run { getOrNull(fragment.mViewModel.selectedPosition) }?.id)
                    // 显示应用退出广告
                    AppExitAdActivity.start(App.appContext(), 1, fragment.mViewModel.resultPathData.value)
                }
            }
        }
    }

    /**
     * kind 0 loads the emitted path as the main image and kind 1 shows it as a toast.
     */
    internal class TextObserver(private val kind: Int, private val fragment: AgingResultFragment) : Observer<String> {
        override fun onChanged(s: String?) {
            when (this.kind) {
                0 -> {
                    fragment.requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).loadMainImage(s)
                }
                1 -> {
                    // Throws if errorMessage ever emits null.
                    fragment.showToast(s!!)
                }
            }
        }
    }

    /**
     * kind 0 serves isLocked and only reacts to true; kind 1 serves isLoading, where both false
     * and null hide the spinner.
     */
    internal class LoadingObserver(private val kind: Int, private val fragment: AgingResultFragment) : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            when (this.kind) {
                0 -> {
                    if (b == true) {
                        fragment.listAdapter.notifyDataSetChanged()
                        fragment.resetResultState()

                        // A new EffectTaskControl is made on every unlock, and it is given the
                        // activity, which may be null.
                        EffectTaskControl(fragment.activity).obtainUnlockEffectReward()
                    }
                }
                1 -> {
                    if (b == true)
                        fragment.requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).showLoading()
                    else
                        fragment.requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).hideLoading()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aging_result
    }

    override fun initListener() {
        requireView().findViewById<TextView>(EffectViewIds.title_bar_tv_back).setOnClickListener(ToolbarClickListener(0, this))
        requireView().findViewById<ImageView>(EffectViewIds.title_bar_tv_save).setOnClickListener(ToolbarClickListener(1, this))


        // 结果页面触摸事件监听器(触摸显示未处理结果)
        requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view)?.setCompareTouchListener { isTouch ->
            if (isTouch) {
                // While the finger is down the original image is shown; on release whatever the
                // ViewModel last stored in resultPath comes back.
                mViewModel.resultPathData.value = mViewModel.imagePath
                EventTracker.reportCompare("1")
            } else {
                mViewModel.resultPathData.value = mViewModel.resultPath
            }
        }

        // 底部列表选中
        listAdapter.onItemClick = { adapter, _, position, dataBean ->
            mViewModel.selectedPosition = position
            when (dataBean.type) {
                // Opens the effect list only when the host activity implements IEffectViewSwitch;
                // otherwise only the selection changes.
                1 -> {
                    // 打开素材选择界面
                    if (activity is IEffectViewSwitch) {
                        (activity as IEffectViewSwitch).showEffectList()
                    }
                }
                2 -> {
                    // 素材无效
                    resetResultState()
                    // The guard avoids re-emitting the same path, which would make TextObserver(0)
                    // reload the main image for nothing.
                    if (mViewModel.resultPathData.value != mViewModel.imagePath) mViewModel.resultPathData.value = mViewModel.imagePath
                }
                else -> {
                    // 有素材
                    if (dataBean.isUnlocked) {
                        // 解锁生成
                        resetResultState()
                        // resetResultState runs first so a mask or a disabled save button from an
                        // earlier locked choice does not stay over the new result.
                        mViewModel.generate(dataBean)
                    } else {
                        // 未解锁
                        requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).loadMaskImage(mViewModel.resultPathData.value)
                        requireView().findViewById<EffectUnlockView>(EffectViewIds.aging_effect_unlock_content).showAd()
                        requireView().findViewById<ImageView>(EffectViewIds.title_bar_tv_save).run {
                            isEnabled = false
                            alpha = 0.3f
                        }

                        EventTracker.reportLockShow("1")
                    }
                }
            }

            adapter.notifyDataSetChanged()
            EventTracker.reportItemClick("1")
        }

        // 素材未解锁点击事件监听器(触发广告)
        requireView().findViewById<EffectUnlockView>(EffectViewIds.aging_effect_unlock_content).setOnUnlockClick {
            // The unlock loader is kept on the ViewModel and created only on the first click, then
            // reused; with no activity nothing is shown, but the click is still reported.
            val model = mViewModel
            val currentActivity = activity
            if (currentActivity != null) {
                if (model.unlockAdLoader == null) {
                    model.unlockAdLoader = UnlockAdLoader(model.app.applicationContext, 1007, 9751)
                }
                model.unlockAdLoader!!.show(currentActivity, model.isLoading, 2)
            }
            EventTracker.reportUnlockClick("1")
        }

        // 加载状态监听器
        mViewModel.isLoading.observe(this, LoadingObserver(1, this))
        // 结果图片监听器
        mViewModel.resultPathData.observe(this, TextObserver(0, this))
        // 异常信息监听器
        mViewModel.errorMessage.observe(this, TextObserver(1, this))
        // 列表数据监听器
        mViewModel.listData.observe(this, Observer<List<DataBean<AgeBean>>> {
            // A null list is ignored. With the four entries from initData the size is 4, which is
            // greater than 2, so index 1 (the age 50 entry) is selected and handled as if tapped,
            // with a null view.
            it?.run {
                listAdapter.items = this
                listAdapter.notifyDataSetChanged()
                if (this.size > 2) {
                    mViewModel.selectedPosition = 1
                    listAdapter.selectedPosition = 1
                    listAdapter.onItemClick?.invoke(listAdapter, null, 1, listAdapter.getItem(listAdapter.selectedPosition))
                }
            }
        })
        // 解锁状态监听器
        mViewModel.isLocked.observe(this, LoadingObserver(0, this))
        // 结果加载失败点击重试
        requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).apply {
            // Retry replays the click handler for the current selection, so a failed generation
            // runs again through the same branch.
            errorClickListener = {
                listAdapter.onItemClick?.invoke(listAdapter, null, listAdapter.selectedPosition, listAdapter.getItem(listAdapter.selectedPosition))
            }
        }
    }

    override fun initData() {
        mViewModel.run {
            // Any earlier disposable is disposed before a new one replaces it.
            disposable?.dispose()
            // The error argument is ignored; only the list is published.
            val onListLoaded: (List<DataBean<AgeBean>>, Throwable?) -> Unit = { list, _ ->
                listData.value = list
            }
            val list = listOf<DataBean<AgeBean>>(
                    DataBean(1, R.drawable.effect_more),
                    DataBean(1, AgeBean(R.drawable.aging_50, 50, R.drawable.age_texture_new, 0.5f, 0.3f)),
                    DataBean(2, AgeBean(R.drawable.aging_70, 70, R.drawable.age_texture_new, 0.7f, 0.4f)),
                    DataBean(3, AgeBean(R.drawable.aging_90, 90, R.drawable.age_texture_new, 1f, 0.5f))
            )
            // The lock state is applied before the list is published, so the observer and click
            // handler see it when index 1 is auto-selected.
            LockMgr.getInstance().updateLockState(list, 0)
            onListLoaded(list, null)
            disposable = AgeDisposable()
        }

        // The callback is bound to this fragment; loading starts right away.
        adLoader = BannerAdLoader(App.appContext(), 1024, 9913, "AgingResultFragmentBottom")
                .apply {
                    setAdListener(AdCallback(this@AgingResultFragment))
                }
        adLoader?.run {
            loadAd()
        }
        Stats.record(0)
    }

    /**
     * Title bar and list setup happens here; the list items arrive later through the listData
     * observer.
     */
    override fun initView() {
        // 设置沉浸式效果
        ActivityUtils.setTranslucentStatus(activity)
        ActivityUtils.adjustTitleBar(context, requireView().findViewById<RelativeLayout>(EffectViewIds.title_bar))

        // 底部栏
        requireView().findViewById<RecyclerView>(EffectViewIds.aging_result_bottom_list).apply {
            layoutManager = LinearLayoutManager(this@AgingResultFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(EffectViewIds.aging_result_bottom_list).apply {
            adapter = listAdapter
        }
        requireView().findViewById<RecyclerView>(EffectViewIds.aging_result_bottom_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first item gets 16dp start and 5.5dp end, the last item 5.5dp start and 16dp
                // end, and others 5.5dp on each side. Neighbours are therefore 11dp apart. A
                // single item matches position 0 first, so it gets only the first-item offsets.
                val position = (parent.layoutManager as LinearLayoutManager).getPosition(view)
                val elementOffset = DisplayUtils.dp2px(App.appContext(), 5.5f)
                val startOrEndOffset = DisplayUtils.dp2px(App.appContext(), 16f)
                when (position) {
                    0 -> outRect.set(startOrEndOffset, 0, elementOffset, 0)
                    parent.adapter!!.itemCount - 1 -> outRect.set(elementOffset, 0, startOrEndOffset, 0)
                    else -> outRect.set(elementOffset, 0, elementOffset, 0)
                }
            }
        })

        // 结果
        mViewModel.run {
            // Both are set to the original, so the first frame shows it and a compare release
            // returns to it until a generated path replaces resultPath.
            resultPathData.value = imagePath
            resultPath = imagePath
        }

        requireView().findViewById<EffectUnlockView>(EffectViewIds.aging_effect_unlock_content).initAdLoader(1018)
        // 统计结果页展示事件
        EventTracker.reportShow("1")
    }


    /**
     * Called before each generation, on a type 2 choice and on unlock. It pauses the unlock ad,
     * removes the mask and restores the save button to full opacity.
     */
    private fun resetResultState() {
        requireView().findViewById<EffectUnlockView>(EffectViewIds.aging_effect_unlock_content).pauseAd()
        requireView().findViewById<EffectResultView>(EffectViewIds.aging_result_view).hideMask()
        requireView().findViewById<ImageView>(EffectViewIds.title_bar_tv_save).run {
            isEnabled = true
            alpha = 1f
        }
    }

    /**
     * The unlock ad resumes on every show, and the banner's current ad resumes only when it is a
     * NativeUnifiedADData.
     */
    override fun onPageShow() {
        super.onPageShow()
        if (isFirstShow) {
            adLoader?.loadAd()
        }

        // 效果解锁广告展示
        requireView().findViewById<EffectUnlockView>(EffectViewIds.aging_effect_unlock_content).resumeAd()

        // 返回展示
        adLoader?.run {
            val ad = this.currentAd()
            if (ad != null && ad.adObject() is NativeUnifiedADData) {
                (ad.adObject() as NativeUnifiedADData).resume()
            }
        }
    }


    /**
     * The ViewModel is scoped to this fragment, so it outlives view recreation; imagePath stays
     * null when the "key_img_url" argument is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(
                this, ViewModelProvider.AndroidViewModelFactory(App.application())
        ).get(AgingResultViewModel::class.java)
        arguments?.apply {
            mViewModel.imagePath = getString("key_img_url")
        }
    }

    // 销毁广告
    override fun onDestroyView() {
        // Runs before super.onDestroyView while requireView still returns the view; the banner is
        // destroyed and set to null so later calls skip it.
        requireView().findViewById<EffectUnlockView>(EffectViewIds.aging_effect_unlock_content).destroyAd()
        adLoader?.destroy()
        adLoader = null
        super.onDestroyView()
    }
}
