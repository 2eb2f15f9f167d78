/*
 * Shows an aging-effect result screen with a main result view, a horizontal list of effect items,
 * an unlock panel and a bottom banner ad. The lifecycle hooks build the views, publish the item
 * list and wire up clicks. All shared state lives in EffectResultViewModel: the caller's image
 * URL, the URL now shown, the list, the selected position, and the loading and unlock flags.
 * Clicks change that view model's LiveData, and the observers near the end push each change back
 * into the views. The viewModel field is set in onCreate, so every hook that reads it must run
 * after onCreate.
 */
package app.aging.result

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import app.ads.EffectTypes
import app.ads.MoneyRewardController
import app.analytics.Analytics2
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import com.prisanex.xeffect.ui.effect.result.LockMgr
import io.reactivex.disposables.Disposables
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.exit.dialog.EffectResultNavigator
import com.base.util.ui.DensityUtil as DisplayUtil
import shared.base.ui.statusbar.StatusBarUtil
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.ui.result.BaseResultActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import ad.reward.ui.RewardVideoAdManager
import com.prisanex.xeffect.model.aging.AgeBean
class AgingResultFragment : BaseEffectFragment() {

    /**
     * Fragment-scoped and assigned in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var viewModel: EffectResultViewModel
    /**
     * Backs the bottom list; its selectedPosition and itemClickListener are also used by the error
     * retry and by onListChanged.
     */
    private val adapter = EffectAdapter()
    /**
     * Created in initData and nulled in onDestroyView, so the safe calls elsewhere skip it once
     * the view is gone.
     */
    var bottomAd: AdBanner? = null

    // --- Click handlers ---

    private fun onBackClick(v: View) {
        close()
    }

    private fun onSaveClick(v: View) {
        // Saving is ignored while the result view reports loading. The logged id comes from the
        // selected list item, or is null when that position is out of range.
        if (!requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).loading) {
            super.saveImage(viewModel.imageUrl.value)
            Analytics2.logSaveClick("1", viewModel.listData.value?.getOrNull(viewModel.selectedPosition)?.id)
            AppExitAdActivity.start(
                App.getAppContext(), 1, viewModel.imageUrl.value, requireActivity()
            )
        }
    }

    private fun close() {
        // Throws ClassCastException if the host activity is not a BaseResultActivity.
        EffectResultNavigator.navigateBack((activity as BaseResultActivity))
    }

    // --- BaseEffectFragment overrides ---

    override fun onPageResume() {
        super.onPageResume()
        // adClosed comes from the base fragment; the banner is reloaded on resume only when it is
        // set.
        if (adClosed) {
            bottomAd?.refresh()
        }
        requireView().findViewById<EffectUnlockView>(ViewIds.aging_effect_unlock_content).resumeAd()
        // Only native unified ad objects are resumed; other ad object types are left alone.
        bottomAd?.getAdData()?.getAdObject()?.let {
            if (it is NativeUnifiedADData) {
                it.resume()
            }
        }
    }

    override fun initData() {
        // Drops any earlier subscription before rebuilding the list; the field is then set to an
        // already-disposed handle, so a later dispose call does nothing.
        viewModel.disposable?.dispose()
        val data = mutableListOf<EffectItem<AgeBean>>(
            EffectItem(1, R.drawable.effect_more),
            EffectItem(1, AgeBean(R.drawable.aging_50, 50, R.drawable.age_texture_new, 0.5f, 0.3f)),
            EffectItem(2, AgeBean(R.drawable.aging_70, 70, R.drawable.age_texture_new, 0.7f, 0.4f)),
            EffectItem(3, AgeBean(R.drawable.aging_90, 90, R.drawable.age_texture_new, 1f, 0.5f)),
        )
        // Lock state is written onto the fresh list before it is published.
        LockMgr.getInstance().updateLockState(data, 0)
        val listener: (List<EffectItem<AgeBean>>?, Throwable?) -> Unit = ResultListCallback(viewModel)
        // ResultListCallback posts the list to listData with postValue, so onListChanged receives
        // it on the main thread after this method has returned.
        listener(data, null)
        viewModel.disposable = Disposables.disposed()
        bottomAd = AdBanner(
            App.getAppContext(), 1024,
            AdSetting.getInstance().bannerId,
            "AgingResultFragmentBottom", activity
        )
        bottomAd!!.setAdListener(AgingAdListener(this))
        bottomAd?.refresh()
    }

    override fun initListener() {
        requireView().findViewById<TextView>(ViewIds.title_bar_tv_back).setOnClickListener { v: View ->
            onBackClick(
                v
            )
        }
        requireView().findViewById<ImageView>(ViewIds.effect_result_save).setOnClickListener { v: View ->
            onSaveClick(
                v
            )
        }
        // Pressing compare shows resultUrl, the caller's image; releasing shows originalUrl, which
        // follows the latest loaded effect result.
        view?.findViewById<EffectResultView>(ViewIds.aging_result_view)
            ?.setCompareTouchListener { compare: Boolean ->
                if (compare) {
                    viewModel.imageUrl.value = viewModel.resultUrl
                    Analytics2.logCompareTouch("1")
                } else {
                    viewModel.imageUrl.value = viewModel.originalUrl
                }
            }
        // Stores the position first, then routes by item type: 1 goes to the host activity, 2
        // restores the result image, and any other type loads the effect if unlocked or shows the
        // locked state. The view argument may be null, because the retry and list observers pass
        // null.
        adapter.itemClickListener = { itemAdapter, v, p, item ->
            viewModel.selectedPosition = p
            when (item.type) {
                1 -> {
                    // For this type nothing happens if the host does not implement
                    // IEffectViewSwitch.
                    if (activity is IEffectViewSwitch) {
                        (activity as IEffectViewSwitch).onEffectChanged()
                    }
                }

                2 -> {
                    // reset
                    restoreResultView()
                    // Assigns only when the URL differs, since setValue would otherwise re-run
                    // onImageChanged with the same URL.
                    if (viewModel.imageUrl.value != viewModel.resultUrl) {
                        viewModel.imageUrl.value = viewModel.resultUrl
                    }
                }

                else -> {
                    if (item.unlocked) {
                        restoreResultView()
                        viewModel.loadResult(item)
                    } else {
                        // Locked state hides save, masks the current image, opens the unlock ad
                        // and disables the title save button at 30% alpha until restoreResultView
                        // undoes it.
                        requireView().findViewById<ImageView>(ViewIds.effect_result_save).visibility = View.INVISIBLE
                        requireView().findViewById<EffectResultView>(ViewIds.aging_result_view)
                            .loadMaskImage(viewModel.imageUrl.value)
                        requireView().findViewById<EffectUnlockView>(ViewIds.aging_effect_unlock_content).showAd()
                        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).isEnabled = false
                        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).alpha = 0.3f
                        Analytics2.logUnlockShow("1")
                        // Posted so the size is read after the view has been laid out.
                        requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).post {
                            this.logViewSize()
                        }
                    }
                }
            }
            itemAdapter.notifyDataSetChanged()
            Analytics2.logEffectSelect("1")
        }
        requireView().findViewById<EffectUnlockView>(ViewIds.aging_effect_unlock_content)
            .setOnUnlockClick {
                activity?.let {
                    // The reward manager is created once and kept in the view model, so later
                    // clicks reuse it.
                    if (viewModel.rewardAdManager == null) {
                        viewModel.rewardAdManager = RewardVideoAdManager(
                            viewModel.application.applicationContext,
                            1007,
                            AdSetting.getInstance().rewardModuleId,
                        )
                    }
                    // The same loadingState LiveData that onLoadingChanged observes is passed in
                    // here.
                    viewModel.rewardAdManager!!.loadRewardVideo(
                        it,
                        viewModel.loadingState,
                        2,
                        false,
                    )
                }
                // Logged even when the activity is null and no reward video is requested.
                Analytics2.logUnlockClick("1")
            }

        // These observers are bound to the fragment's own lifecycle, and each handler finds its
        // views through requireView.
        viewModel.loadingState.observe(this, this::onLoadingChanged)
        viewModel.imageUrl.observe(this, this::onImageChanged)
        viewModel.errorMessage.observe(this, this::onErrorMessage)
        viewModel.listData.observe(this, this::onListChanged)
        viewModel.unlockState.observe(this, this::onUnlockChanged)

        // Retry replays the click for the adapter's current selection; for example, a failed load
        // at position 2 re-runs the same branch for item 2.
        requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).setErrorClickListener {
            adapter.itemClickListener?.invoke(
                adapter,
                null,
                adapter.selectedPosition,
                adapter.getItem(adapter.selectedPosition),
            )
        }
    }

    override fun initView() {
        // If either flag is set, the back icon becomes the white one and the title text turns
        // black.
        if (EffectTypes.useBackIcon || EffectTypes.useTitleColor) {
            val drawable = context?.getDrawable(R.drawable.white_ic_back)
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
                .setCompoundDrawables(drawable, null, null, null)
            requireView().findViewById<TextView>(ViewIds.tv_title).setTextColor(Color.BLACK)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        val views = arrayOf<View>(
            requireView().findViewById<View>(ViewIds.title_bar)
        )
        StatusBarUtil.offsetViewsForStatusBar(context, views)
        requireView().findViewById<RecyclerView>(ViewIds.aging_result_bottom_list).layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        requireView().findViewById<RecyclerView>(ViewIds.aging_result_bottom_list).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.aging_result_bottom_list)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    val layoutManager =
                        requireView().findViewById<RecyclerView>(ViewIds.aging_result_bottom_list).layoutManager as LinearLayoutManager?
                    val pos = layoutManager!!.getPosition(view)
                    val dp = DisplayUtil.dp2px(
                        App.getAppContext(), 5.5f
                    )
                    val dp16 = DisplayUtil.dp2px(
                        App.getAppContext(), 16f
                    )
                    if (pos == 0) {
                        // The indexed set maps to Rect.set(left, top, right, bottom).
                        outRect[dp16, 0, dp] = 0
                    } else if (pos == requireView().findViewById<RecyclerView>(ViewIds.aging_result_bottom_list).adapter!!.itemCount - 1) {
                        outRect[dp, 0, dp16] = 0
                    } else {
                        outRect[dp, 0, dp] = 0
                    }
                }
            })
        // The shown URL and originalUrl both start as the caller's image; releasing compare shows
        // that image until a loaded effect result replaces originalUrl.
        viewModel.imageUrl.value = viewModel.resultUrl
        viewModel.originalUrl = viewModel.resultUrl
        requireView().findViewById<EffectUnlockView>(ViewIds.aging_effect_unlock_content).initAdLoader(1018)
        Analytics2.logResultShow("1")
    }

    // --- Private helpers ---

    private fun restoreResultView() {
        // Reverses each change made by the locked branch of the item click: save visible, unlock
        // ad paused, mask hidden, title save enabled at full alpha.
        requireView().findViewById<ImageView>(ViewIds.effect_result_save).visibility = View.VISIBLE
        requireView().findViewById<EffectUnlockView>(ViewIds.aging_effect_unlock_content).pauseAd()
        requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).hideMask()
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).isEnabled = true
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).alpha = 1f
    }

    // --- Lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AndroidViewModelFactory with the App instance gives the view model an application,
        // which the listeners use for strings and the context.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                App.instance
            )
        ).get(EffectResultViewModel::class.java)
        // image url handed over by the caller
        arguments?.let {
            // resultUrl stays null when the argument is missing.
            viewModel.resultUrl = it.getString("key_img_url")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aging_result
    }

    override fun onDestroyView() {
        // Ads are destroyed before super.onDestroyView, while requireView still returns the view.
        requireView().findViewById<EffectUnlockView>(ViewIds.aging_effect_unlock_content).destroyAd()
        bottomAd?.destroy()
        // Cleared so that a later onPageResume does not touch the destroyed banner.
        bottomAd = null
        super.onDestroyView()
    }

    // --- LiveData observers ---

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).showLoading()
        } else {
            requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).hideLoading()
        }
    }

    private fun onImageChanged(url: String?) {
        if (url == viewModel.resultUrl) {
            // Either branch passes the URL, including null, to loadMainImage.
            requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).loadMainImage(url)
        } else {
            requireView().findViewById<EffectResultView>(ViewIds.aging_result_view).loadMainImage(url)
        }
    }

    private fun onListChanged(list: List<EffectItem<AgeBean>>?) {
        // A null list is ignored.
        list ?: return
        adapter.setList(list)
        adapter.notifyDataSetChanged()
        // With more than two items, index 1 is auto-selected by replaying the click listener. With
        // the four items from initData that is the first AgeBean entry, which loads only if
        // unlocked. Nothing happens if initListener has not yet set the listener.
        if (list.size > 2) {
            viewModel.selectedPosition = 1
            adapter.selectedPosition = 1
            adapter.itemClickListener?.invoke(adapter, null, 1, adapter.getItem(adapter.selectedPosition))
        }
    }

    private fun onErrorMessage(msg: String) {
        showToast(msg)
    }

    private fun onUnlockChanged(unlocked: Boolean) {
        // Only the unlocked transition acts and false is ignored; the list is redrawn so the items
        // show their new lock state.
        if (unlocked) {
            Analytics2.logUnlocked("1")
            adapter.notifyDataSetChanged()
            restoreResultView()
            MoneyRewardController(activity).showRewardAd()
        }
    }

    // --- Debug ---

    private fun logViewSize() {
        val view = requireView().findViewById<ViewGroup>(ViewIds.aging_result_view)
        val width = view.width.toString() + ""
        val height = view.height.toString() + ""
    }
}
