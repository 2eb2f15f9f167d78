/*
 * Shows a hair color result screen: a before/after image, a horizontal row of color choices, a
 * bottom banner ad and a reward-video unlock gate. onCreate builds the HairResultViewModel and
 * reads the source image URL, and mViewModel must exist before the init methods run. initData
 * fills the color list with local defaults and requests more over the network. initListener wires
 * clicks and observers so that each LiveData change in the view model is pushed into
 * EffectResultView and the adapter. Picking a color goes through the adapter's clickListener,
 * which either switches effect, restores the original image, applies an unlocked color, or shows
 * the ad gate.
 */
package app.effect.hair.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.effect.result.haircolor.HairResultViewModel
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.ads.EffectTypes
import app.ads.MoneyRewardController
import app.analytics.Analytics2
import com.syrovio.xeffect.data.CartoonTemplateUris
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.syrovio.xeffect.data.color.ColorItem
import com.syrovio.xeffect.data.color.ColorRequestHandle
import com.syrovio.xeffect.data.color.HairColorRequest
import app.api.ApiClient.ActionManager
import app.media.image.util.BitmapLoader
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import app.exit.dialog.EffectResultNavigator
import com.prisanex.xeffect.ui.result.BaseResultActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import shared.base.ui.statusbar.StatusBarUtil
import common.util.AppGlobals
import com.prisanex.xeffect.R

class HairColorResultFragment : BaseEffectFragment() {

    /**
     * Bottom banner, created in initData and destroyed and set to null in onDestroyView, so the
     * safe calls on it do nothing between those points.
     */
    var adLoader: AdBanner? = null
    /**
     * Drives the color row and is also read by the error-retry handler to replay the last
     * selection.
     */
    private val adapter: EffectResultAdapter = EffectResultAdapter()
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: HairResultViewModel

    override fun getLayoutId(): Int = R.layout.fragment_hair_color_result

    private fun onBackClick(view: View) {
        close()
    }

    /**
     * Requires the host activity to be a BaseResultActivity for the cast to succeed.
     */
    fun close() {
        EffectResultNavigator.navigateBack(activity as BaseResultActivity)
    }

    /**
     * Taps are ignored while the result view shows its loading state, so a half-finished image is
     * never saved or passed on to AppExitAdActivity.
     */
    private fun onSaveClick(view: View) {
        val resultView = requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view)
        val isLoading = resultView.loading
        if (!isLoading) {
            saveImage(mViewModel.resultImage.value)
            //保存，获取当前颜色信息打点
            val selectedColor = mViewModel.colorList.value?.getOrNull(mViewModel.selectedIndex)
            Analytics2.logClick("4", selectedColor?.id)

            AppExitAdActivity.start(
                App.appContext,
                4,
                mViewModel.resultImage.value,
                activity!!
            )
        }
    }

    override fun onPageResume() {
        super.onPageResume()
        // The banner is reloaded only after it was closed, not on every resume.
        if (adClosed) adLoader?.loadAd()
        val unlockView = requireView().findViewById<EffectUnlockView>(ViewIds.hair_color_effect_unlock_content)
        unlockView.resumeAd()
        val adData = adLoader?.getAdData()
        // Only native unified ad objects have a resume step, so other ad types are left alone.
        if (adData != null && adData.getAdObject() is NativeUnifiedADData) {
            val obj = adData.getAdObject() as NativeUnifiedADData
            obj.resume()
        }
    }

    override fun initData() {
        //加载颜色数据
        val colorList = mViewModel.colorList
        val drawableResIdArray = arrayOf(
            R.drawable.hair_color_default1,
            R.drawable.hair_color_default2,
            R.drawable.hair_color_default3)
        // Paired with drawableResIdArray by index, and the loop below walks the drawable indices,
        // so both arrays must keep the same length.
        val colorIntArray = arrayOf("#3F80AA", "#E268A8","#A0522D")
        val effectItems = mutableListOf<EffectItem<ColorItem>>()
        // The "more" entry is placed first, so the first default color ends up at position 1.
        effectItems.add(EffectItem(1, R.drawable.effect_more))
        for (i in drawableResIdArray.indices) {
            val uri = CartoonTemplateUris.getUri(drawableResIdArray[i])
            effectItems.add(EffectItem(i, ColorItem(Color.parseColor(colorIntArray[i]), uri), isUnlocked = false))
        }
        // Setting the value fires the colorList observer, which calls updateColorList with these
        // four items.
        colorList.value = effectItems

        //拉取网络数据
        mViewModel.disposable?.dispose()
        val repository = mViewModel.repository
        val effectCtgCallbackColor = ColorCallback(mViewModel)
        // Fallback list handed to HairColorRequest together with the repository and callback.
        val tempHairColorEffects = mutableListOf(
            EffectItem<ColorItem>(1, R.drawable.effect_more),
            EffectItem(
                1,
                ColorItem(Color.parseColor("#A0522D"),BitmapLoader.getResourceUri(App.appContext, R.drawable.hair_color_brow))
                ))
        ActionManager.getInstance()
            .loadModuleData(117681, 1, HairColorRequest(tempHairColorEffects, repository, effectCtgCallbackColor))
        // Stores a fresh handle so the next initData call has something to dispose.
        mViewModel.disposable = ColorRequestHandle()
        //广告加载
        adLoader = AdBanner(App.appContext, 1026, AdSetting.getInstance().bannerId, "HairColorResultFragmentBottom", getActivity())
        // The listener holds this fragment, which is why onDestroyView destroys the banner and
        // clears the reference.
        adLoader!!.setAdListener(HairColorAdListener(this))
        adLoader?.loadAd()
    }

    override fun initListener() {
        val backButton = requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
        backButton.setOnClickListener { view -> onBackClick(view) }
        val saveButton = requireView().findViewById<ImageView>(ViewIds.effect_result_save)
        saveButton.setOnClickListener { view -> onSaveClick(view) }
        // Uses the nullable view, so the compare listener is skipped if there is no view.
        val effectResultView = view?.findViewById<EffectResultView>(ViewIds.hair_color_result_view)
        if (effectResultView != null) {
            // While the compare control is pressed, the original imageUrl is shown; on release,
            // resultUrl is shown again.
            effectResultView.setCompareTouchListener {
                val pressed = it
                if (pressed) {
                    mViewModel.resultImage.setValue(mViewModel.imageUrl)
                    Analytics2.logCompare("4")
                } else {
                    mViewModel.resultImage.setValue(mViewModel.resultUrl)
                }
            }
        }
        // list
        val colorResultAdapter = adapter
        // Records the tapped position, branches on the item type, then redraws every row so the
        // selection mark moves, and logs the click.
        colorResultAdapter.clickListener = { adapter: EffectResultAdapter, view: View?, position: Int, dataBean: EffectItem<ColorItem> ->
            mViewModel.selectedIndex = position

            when (dataBean.type) {
                1 -> {
                    // Switching is left to the host, and nothing happens if it does not implement
                    // IEffectViewSwitch.
                    if (activity is IEffectViewSwitch) {
                        (activity as IEffectViewSwitch).onEffectChanged()
                    }
                }

                2 -> {
                    // Clears any ad gate and shows the original image; it is set only when it
                    // differs, to avoid a needless reload through the observer.
                    showSavedState()
                    //切换颜色时设置数据为原始数据
                    val value = mViewModel.resultImage.value
                    if (value != mViewModel.imageUrl) {
                        mViewModel.resultImage.setValue(mViewModel.imageUrl)
                    }
                }

                else -> {
                    // An unlocked color clears the gate and asks the view model to apply it.
                    if (dataBean.unlocked) {
                        showSavedState()
                        mViewModel.requestUnlock(dataBean)
                    } else {
                        // A locked color hides save, masks the current image, shows the unlock ad
                        // and dims the title save button to 30% alpha until showSavedState or
                        // onUnlockStateChanged undoes it.
                        requireView().findViewById<ImageView>(ViewIds.effect_result_save).visibility = View.INVISIBLE
                        val resultView = requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view)
                        resultView.loadMaskImage(mViewModel.resultImage.value)
                        val unlockView = requireView().findViewById<EffectUnlockView>(ViewIds.hair_color_effect_unlock_content)
                        unlockView.showAd()
                        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).isEnabled = false
                        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).alpha = .3f
                        Analytics2.logSwitch("4")
                    }
                }
            }
            adapter.notifyDataSetChanged()
            Analytics2.logClick("4")
        }
        val unlockView = requireView().findViewById<EffectUnlockView>(ViewIds.hair_color_effect_unlock_content)
        // The reward manager is created on first use and then kept on the view model, so later
        // taps reuse it; the loading LiveData it receives drives onLoadingChanged.
        unlockView.setOnUnlockClick {
            val viewModel = mViewModel
            val activity = getActivity()
            if (activity != null) {
                if (viewModel.adManager == null) {
                    val applicationContext = viewModel.app.applicationContext
                    val rewardPosId = AdSetting.getInstance().rewardModuleId
                    viewModel.adManager = RewardVideoAdManager(applicationContext, 1010, rewardPosId)
                }
                val rewardVideoAdManager = viewModel.adManager
                rewardVideoAdManager!!.loadRewardVideo(activity, viewModel.loading, 5, false)
            }
            Analytics2.logUnlock("4")
        }
        // The five observers route view model state into the view; colorList is observed after
        // clickListener is set, because updateColorList calls that listener.
        mViewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean) {
                onLoadingChanged(loading)
            }
        })
        mViewModel.resultImage.observe(this, object : Observer<String?> {
            override fun onChanged(url: String?) {
                showResultImage(url)
            }
        })
        mViewModel.unlocked.observe(this, object : Observer<Boolean> {
            override fun onChanged(unlocked: Boolean) {
                onUnlockStateChanged(unlocked)
            }
        })
        mViewModel.colorList.observe(this, object : Observer<List<EffectItem<ColorItem>>?> {
            override fun onChanged(t: List<EffectItem<ColorItem>>?) {
                updateColorList(t)
            }
        })
        mViewModel.errorMsg.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                showErrorView(t!!)
            }
        })
        val hairColorResultView = requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view)
        // Retry replays a click on the currently selected position, repeating whatever request
        // failed.
        hairColorResultView.setErrorClickListener {
            adapter.clickListener?.invoke(adapter, null, adapter.selectedPosition, adapter.getItem(adapter.selectedPosition))
        }
    }

    override fun initView() {
        // For the white title bar variants the back icon is swapped; the bounds are set to its
        // minimum size because setCompoundDrawables draws nothing without bounds.
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            val drawableBack = context?.getDrawable(R.drawable.white_ic_back)
            drawableBack?.setBounds(0, 0, drawableBack.minimumWidth, drawableBack.minimumHeight)
            val backView = requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
            backView.setCompoundDrawables(drawableBack, null, null, null)
            requireView().findViewById<TextView>(ViewIds.tv_title).setTextColor(Color.BLACK)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        StatusBarUtil.offsetViewForStatusBar(context, view?.findViewById<View>(ViewIds.title_bar))
        requireView().findViewById<RecyclerView>(ViewIds.hair_color_result_bottom_list).layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.hair_color_result_bottom_list).adapter = adapter
        // Item spacing: the first item gets 16dp left and 5.5dp right, the last 5.5dp left and
        // 16dp right, and the others 5.5dp on both sides, so neighbours sit 11dp apart; a list of
        // one item matches the first case.
        requireView().findViewById<RecyclerView>(ViewIds.hair_color_result_bottom_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.hair_color_result_bottom_list)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pos = linearLayoutManager.getPosition(view)
                val context: Context = App.appContext
                //item左右的边距不一样
                val startEndOffset = AppGlobals.dp2px(context, 5.5f)
                val lastItemOffset = AppGlobals.dp2px(context, 16f)
                if (pos == 0) {
                    //第一个
                    outRect.set(lastItemOffset, 0, startEndOffset, 0)
                } else if (pos == requireView().findViewById<RecyclerView>(ViewIds.hair_color_result_bottom_list).adapter!!.getItemCount() - 1) {
                    //最后一个
                    outRect.set(startEndOffset, 0, lastItemOffset, 0)
                } else {
                    //中间的
                    outRect.set(startEndOffset, 0, startEndOffset, 0)
                }
            }
        })
        // The screen starts on the original image, and resultUrl matches it, so compare shows no
        // difference until a result arrives.
        mViewModel.resultImage.setValue(mViewModel.imageUrl)
        mViewModel.resultUrl = mViewModel.imageUrl
        val effectUnlockView = requireView().findViewById<EffectUnlockView>(ViewIds.hair_color_effect_unlock_content)
        effectUnlockView.initAdLoader(1020)
        Analytics2.logShow("4")
    }

    /**
     * Reverses the locked state set by the click listener: save visible, ad paused, mask hidden,
     * title save enabled at full alpha.
     */
    fun showSavedState() {
        requireView().findViewById<ImageView>(ViewIds.effect_result_save).visibility = View.VISIBLE
        requireView().findViewById<EffectUnlockView>(ViewIds.hair_color_effect_unlock_content).pauseAd()
        requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view).hideMask()
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).isEnabled = true
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).alpha = 1f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and built with the application instance.
        mViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(App.instance)).get(HairResultViewModel::class.java)
        val arguments = getArguments()
        if (arguments != null) {
            // Without arguments, imageUrl keeps whatever value the view model already holds.
            mViewModel.imageUrl = arguments.getString("key_img_url")
        }
    }

    /**
     * Releases both ads and clears adLoader so later safe calls on it are skipped until initData
     * creates a new banner.
     */
    override fun onDestroyView() {
        requireView().findViewById<EffectUnlockView>(ViewIds.hair_color_effect_unlock_content).destroyAd()
        adLoader?.destroy()
        adLoader = null
        super.onDestroyView()
    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view).showLoading()
        } else {
            requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view).hideLoading()
        }
    }

    private fun showResultImage(url: String?) {
        requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view).loadMainImage(url)
    }

    /**
     * A null list is ignored, and the adapter gets its own mutable copy. With more than two items,
     * position 1 is selected and a click on it is replayed; the seeded list of four items
     * therefore starts on the first default color.
     */
    private fun updateColorList(effectItems: List<EffectItem<ColorItem>>?) {
        if (effectItems == null) {
            return
        }
        adapter.setList(effectItems.toMutableList())
        adapter.notifyDataSetChanged()
        if (effectItems.size > 2) {
            mViewModel.selectedIndex = 1
            adapter.selectedPosition = 1
            adapter.clickListener?.invoke(adapter, null, 1, adapter.getItem(adapter.selectedPosition))
        }
    }

    private fun showErrorView(msg: String) {
        val hairColorResultView = requireView().findViewById<EffectResultView>(ViewIds.hair_color_result_view)
        // The error stub is inflated only once, and its view and text are cached on the result
        // view for later errors.
        if (hairColorResultView.errorView == null) {
            val errorViewStub = hairColorResultView.findViewById<ViewStub>(ViewIds.effect_result_error_view_stub)
            hairColorResultView.errorView = errorViewStub.inflate()
            hairColorResultView.errorText = hairColorResultView.errorView!!
                .findViewById<TextView>(R.id.effect_result_tv_error)
            hairColorResultView.errorView!!
                .setOnClickListener(View.OnClickListener { EffectResultView.onErrorClick(hairColorResultView, it) })
        }
        hairColorResultView.errorView!!.visibility = View.VISIBLE
        hairColorResultView.errorText!!.setText(msg)
    }

    private fun onUnlockStateChanged(unlocked: Boolean) {
        // Only a change to unlocked has an effect: the rows are redrawn, the gate is cleared and a
        // reward ad is shown; false is ignored.
        if (unlocked) {
            Analytics2.logResultReady("4")
            adapter.notifyDataSetChanged()
            showSavedState()
            MoneyRewardController(activity).showRewardAd()
        }
    }
}
