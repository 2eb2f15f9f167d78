/*
 * Shows a source image with filter effects applied, and offers a row of filter categories above a
 * row of filter items for the selected category. initData builds the category list into the view
 * model and starts a remote load. The dataList observer fills the category adapter and then
 * selects category 0. That click fills the item adapter and selects item 1. Item clicks branch on
 * the item's type: switch the host's effect, show the source, load an unlocked effect, or overlay
 * a mask and unlock ad. The view model's title LiveData holds the image on screen, and
 * resetSaveState undoes the locked-item UI.
 */
package app.effect.filter.ui

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.ui.result.BaseResultActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.ads.EffectTypes
import app.ads.MoneyRewardController
import app.analytics.Analytics2
import app.effect.CartoonCategoryBean
import com.syrovio.xeffect.data.CartoonTemplateUris
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.effect.data.EffectData
import app.data.remote.EffectLoadDisposable
import app.data.remote.EffectLoadTask
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import app.exit.dialog.EffectResultNavigator
import app.api.ApiClient
import shared.base.ui.statusbar.StatusBarUtil
import common.util.AppGlobals
import java.io.File

class FilterResultFragment : BaseEffectFragment() {

    /**
     * Created in onCreate, so it is lateinit and any use before onCreate throws.
     */
    private lateinit var viewModel: EffectViewModel
    /**
     * Created in initData and destroyed and nulled in onDestroyView; every other use goes through
     * ?. so it does nothing after teardown.
     */
    var bottomAd: AdBanner? = null
    /**
     * Both adapters belong to the fragment instance and are attached to the recycler views again
     * each time initView runs.
     */
    private val bottomAdapter = EffectResultAdapter()
    private val categoryAdapter = CategoryAdapter<EffectData>()

    // Looks a view up in the fragment's layout; a missing root view or id fails on use
    private inline fun <reified T : View> view(id: Int): T = view?.findViewById<T>(id) as T

    private fun onBackClicked(v: View) = close()

    private fun onSaveClicked(v: View) {
        val resultView = view<EffectResultView>(ViewIds.filter_result_view)
        // Saving is skipped while the result view still shows its loading state.
        if (!resultView.loading) {
            saveImage(viewModel.title.value)
            // If either index is out of range this is null, and a null id is tracked.
            val data = viewModel.dataList.value
                ?.getOrNull(viewModel.categoryIndex)
                ?.items
                ?.getOrNull(viewModel.itemIndex)
            Analytics2.trackSave("3", data?.id)
            // activity!! throws if the fragment is detached at the moment of the click.
            AppExitAdActivity.start(App.getAppContext(), 3, viewModel.title.value, activity!!)
        }
    }

    fun close() {
        EffectResultNavigator.navigateBack(activity as BaseResultActivity)
    }

    override fun onPageResume() {
        super.onPageResume()
        // The banner is refreshed on resume only after it has been closed.
        if (adClosed) {
            bottomAd?.refresh()
        }
        view<EffectUnlockView>(ViewIds.filter_effect_unlock_content).resumeAd()
        val adData = bottomAd?.getAdData()
        // Only ad objects of the NativeUnifiedADData type are resumed; other banner types are left
        // alone.
        if (adData != null && adData.adObject is NativeUnifiedADData) {
            (adData.adObject as NativeUnifiedADData).resume()
        }
    }

    override fun initData() {
        // Each title's index is its category id and its key into resources below, so this order
        // must match the map keys.
        val list = listOf("\u6cb9\u753b", "\u7d20\u63cf", "\u51b7\u8272", "\u6696\u8272", "\u7ecf\u5178")
        val oilPaiting = listOf(
            R.drawable.filter_oil_painting_default1,
            R.drawable.filter_oil_painting_default2,
            R.drawable.filter_oil_painting_default3
        )
        val sketch = listOf(
            R.drawable.filter_sketch_default1,
            R.drawable.filter_sketch_default2,
            R.drawable.filter_sketch_default3
        )
        val coolColor = listOf(
            R.drawable.filter_cool_color_default1,
            R.drawable.filter_cool_color_default2,
            R.drawable.filter_cool_color_default3
        )
        val warmColor = listOf(
            R.drawable.filter_warm_color_default1,
            R.drawable.filter_warm_color_default2,
            R.drawable.filter_warm_color_default3
        )
        val classic = listOf(
            R.drawable.filter_classic_default1,
            R.drawable.filter_classic_default2,
            R.drawable.filter_classic_default3
        )
        // Every index of list needs a key here, because resources[i]!! throws on a missing one.
        val resources = mapOf(
            0 to oilPaiting,
            1 to sketch,
            2 to coolColor,
            3 to warmColor,
            4 to classic
        )
        val categories = mutableListOf<CartoonCategoryBean<EffectData>>()
        list.forEachIndexed { i, v ->
            val itemList = mutableListOf<EffectItem<EffectData>>()
            // Each category opens with a type 1 entry, which the item listener routes to the
            // host's onEffectChanged. Three type 0 templates follow, so a category holds four
            // items at positions 0 to 3.
            val first = EffectData(Uri.fromFile(File("")), Uri.fromFile(File("")), "", "")
            itemList.add(EffectItem(i, first, 1))
            resources[i]!!.forEach { it1 ->
                val uri = CartoonTemplateUris.getTemplateUri(it1)
                val data = EffectData(uri, Uri.fromFile(File("")), "sdUiexFP", "")
                itemList.add(EffectItem(i, data, 0))
            }
            categories.add(CartoonCategoryBean(i, v, itemList))
        }
        // LiveData hands this latest value to the dataList observer whether it registers before or
        // after this assignment.
        viewModel.dataList.value = categories
        // Any earlier subscription is disposed before a new one replaces it at the assignment
        // below.
        viewModel.subscription?.dispose()

        // This shows the result view's loading state through onLoadingChanged.
        viewModel.loading.value = true
        val loader = viewModel.loader
        val callback = ResultHandler(viewModel)
        val result = ArrayList<CartoonCategoryBean<EffectData>>()
        ApiClient.ActionManager.getInstance().loadModuleData(117679, 0, EffectLoadTask(result, loader, callback))
        viewModel.subscription = EffectLoadDisposable()

        // A new banner is built on every initData, and its listener holds this fragment.
        val adBanner = AdBanner(App.getAppContext(), 1025, AdSetting.getInstance().bannerId, "FilterResultFragmentBottom", activity)
        bottomAd = adBanner
        adBanner.setAdListener(FilterAdListener(this))
        bottomAd?.refresh()
    }

    override fun getLayoutId(): Int = R.layout.fragment_filter_result

    override fun initListener() {
        view<TextView>(ViewIds.title_bar_tv_back).setOnClickListener { onBackClicked(it) }
        view<ImageView>(ViewIds.effect_result_save).setOnClickListener { onSaveClicked(it) }
        // While pressed the source image is shown, and on release the title goes back to
        // resultTitle.
        view?.findViewById<EffectResultView>(ViewIds.filter_result_view)?.setCompareTouchListener {
            if (it) {
                viewModel.title.value = viewModel.dataSource
                Analytics2.trackCompare("3")
            } else {
                viewModel.title.value = viewModel.resultTitle
            }
        }

        // The index is stored before the item list is filled, so the save and error handlers read
        // the new category. With four items, size 4 > 2, so position 1 is selected, making the
        // first template the default instead of the type 1 entry. The selection is posted to the
        // main thread so it runs after this click finishes, and it invokes the item listener with
        // a null view.
        categoryAdapter.onItemClickListener = { a, v, p, d ->
            viewModel.categoryIndex = p
            val data = viewModel.dataList.value?.get(p)
            if (data != null) {
                bottomAdapter.setList(data.items.toMutableList())
                bottomAdapter.notifyDataSetChanged()
                if (bottomAdapter.data.size > 2) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        bottomAdapter.selectedPosition = 1
                        bottomAdapter.onItemClickListener?.invoke(bottomAdapter, null, 1, bottomAdapter.getItem(bottomAdapter.selectedPosition))
                    }
                }
            }
            a.notifyDataSetChanged()
            Analytics2.trackClick("3")
        }
        // itemIndex is set before branching, so onSaveClicked reads the item just clicked.
        bottomAdapter.onItemClickListener = { a, v, p, d ->
            viewModel.itemIndex = p
            when (d.type) {
                1 -> {
                    if (activity is IEffectViewSwitch) {
                        (activity as IEffectViewSwitch).onEffectChanged()
                    }
                }
                2 -> {
                    resetSaveState()
                    // setValue notifies even for an equal value, so this check avoids a redundant
                    // reload by the title observer.
                    if (viewModel.title.value != viewModel.dataSource)
                        viewModel.title.value = viewModel.dataSource
                }
                else -> {
                    // Locked items hide saving, mask the image, show the unlock ad and dim the
                    // title save button to 30%. resetSaveState reverses each of these steps.
                    if (d.unlocked) {
                        resetSaveState()
                        viewModel.loadEffect(d)
                    } else {
                        view<ImageView>(ViewIds.effect_result_save).visibility = View.INVISIBLE
                        view<EffectResultView>(ViewIds.filter_result_view).loadMaskImage(viewModel.title.value)
                        view<EffectUnlockView>(ViewIds.filter_effect_unlock_content).showAd()
                        view<ImageView>(ViewIds.title_bar_tv_save).isEnabled = false
                        view<ImageView>(ViewIds.title_bar_tv_save).alpha = 0.3f
                        Analytics2.trackLocked("3")
                    }
                }
            }
            a.notifyDataSetChanged()
        }
        // One reward manager is created per view model and reused on later taps. When there is no
        // activity nothing loads, but the unlock tap is still tracked.
        view<EffectUnlockView>(ViewIds.filter_effect_unlock_content).setOnUnlockClick {
            activity?.let {
                if (viewModel.pendingTask == null) {
                    viewModel.pendingTask = RewardVideoAdManager(viewModel.app.applicationContext, 1009, AdSetting.getInstance().rewardModuleId)
                }
                viewModel.pendingTask!!.loadRewardVideo(it, viewModel.loading, 4, false)
            }
            Analytics2.trackUnlock("3")
        }
        // These observers connect the view model state to the views. A true unlockSucceeded value
        // ends the locked state.
        viewModel.loading.observe(this) { onLoadingChanged(it) }
        viewModel.title.observe(this) { onImageUrlChanged(it) }
        viewModel.errorMessage.observe(this) { showErrorToast(it) }
        viewModel.dataList.observe(this) { onDataChanged(it) }
        viewModel.unlockSucceeded.observe(this) { onAdReady(it) }
        // The error action reruns the current category click, which refills the items and selects
        // item 1 again.
        view<EffectResultView>(ViewIds.filter_result_view).setErrorClickListener {
            categoryAdapter.onItemClickListener?.invoke(categoryAdapter, null, categoryAdapter.selectedPosition, categoryAdapter.getItem(categoryAdapter.selectedPosition))
        }
    }

    private fun onLoadingChanged(it: Boolean) {
        val v = view<EffectResultView>(ViewIds.filter_result_view)
        if (it) v.showLoading()
        else v.hideLoading()
    }

    private fun onImageUrlChanged(it: String?) = view<EffectResultView>(ViewIds.filter_result_view).loadMainImage(it)

    private fun onDataChanged(it: List<CartoonCategoryBean<EffectData>>?) {
        it?.let {
            categoryAdapter.setList(it.toMutableList())
            categoryAdapter.notifyDataSetChanged()
            // The selection is posted so it happens after the adapter has taken the new list. An
            // empty list selects nothing.
            if (categoryAdapter.data.size > 0) {
                AndroidSchedulers.mainThread().scheduleDirect { resetCategory() }
            }
        }
    }

    /**
     * This always returns to category 0 and drops any earlier category choice.
     */
    private fun resetCategory() {
        categoryAdapter.selectedPosition = 0
        categoryAdapter.onItemClickListener?.invoke(categoryAdapter, null, 0, categoryAdapter.getItem(categoryAdapter.selectedPosition))
    }

    private fun showErrorToast(it: String) = showToast(it)

    /**
     * On success the items are redrawn to show the new unlock state, the lock UI is cleared and a
     * money reward ad is shown. A false value is ignored.
     */
    private fun onAdReady(it: Boolean) {
        if (it) {
            Analytics2.trackReward("3")
            bottomAdapter.notifyDataSetChanged()
            resetSaveState()
            MoneyRewardController(activity).showRewardAd()
        }
    }

    override fun initView() {
        // Either flag switches to the white back icon with black title text. setBounds is needed
        // because setCompoundDrawables draws with the bounds it is given.
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            val drawable = context?.getDrawable(R.drawable.white_ic_back)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view<TextView>(ViewIds.title_bar_tv_back).setCompoundDrawables(drawable, null, null, null)
            view<TextView>(ViewIds.tv_title).setTextColor(Color.BLACK)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        StatusBarUtil.offsetViewForStatusBar(context, view?.findViewById<View>(ViewIds.title_bar))

        view<RecyclerView>(ViewIds.filter_result_bottom_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view<RecyclerView>(ViewIds.filter_result_bottom_list).adapter = bottomAdapter
        // The first and last items get a 16dp outer margin, and every other gap is 5.5dp. With
        // four items, position 0 gets 16 left and 5.5 right, position 3 gets 5.5 left and 16
        // right, and positions 1 and 2 get 5.5 on both sides. A single item matches the first
        // branch only, so it has no 16dp right margin.
        view<RecyclerView>(ViewIds.filter_result_bottom_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = (this@FilterResultFragment.view<RecyclerView>(ViewIds.filter_result_bottom_list).layoutManager as LinearLayoutManager).getPosition(view)
                val marginNormal = AppGlobals.dp2px(App.getAppContext(), 5.5f)
                val marginBig = AppGlobals.dp2px(App.getAppContext(), 16f)
                if (pos == 0) outRect.set(marginBig, 0, marginNormal, 0)
                else if (pos == this@FilterResultFragment.view<RecyclerView>(ViewIds.filter_result_bottom_list).adapter!!.itemCount - 1) {
                    outRect.set(marginNormal, 0, marginBig, 0)
                } else {
                    outRect.set(marginNormal, 0, marginNormal, 0)
                }
            }
        })

        view<RecyclerView>(ViewIds.bottom_rv_category).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view<RecyclerView>(ViewIds.bottom_rv_category).adapter = categoryAdapter

        // Before any effect loads, the source image also serves as the result, so compare shows
        // the same image.
        viewModel.title.value = viewModel.dataSource
        viewModel.resultTitle = viewModel.dataSource
        view<EffectUnlockView>(ViewIds.filter_effect_unlock_content).initAdLoader(1019)

        Analytics2.trackView("3")
    }

    /**
     * Restores the save button, pauses the unlock ad and removes the mask. It is called before
     * loading an effect, on the source item and after an unlock.
     */
    fun resetSaveState() {
        view<ImageView>(ViewIds.effect_result_save).visibility = View.VISIBLE
        view<EffectUnlockView>(ViewIds.filter_effect_unlock_content).pauseAd()
        view<EffectResultView>(ViewIds.filter_result_view).hideMask()
        view<ImageView>(ViewIds.title_bar_tv_save).isEnabled = true
        view<ImageView>(ViewIds.title_bar_tv_save).alpha = 1f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(EffectViewModel::class.java)
        // The image key comes from the arguments; without arguments dataSource keeps its current
        // value.
        arguments?.let { viewModel.dataSource = it.getString("key_img_url") }
    }

    override fun onDestroyView() {
        // Ads are released before super. bottomAd is nulled so that any later onPageResume skips
        // it.
        view<EffectUnlockView>(ViewIds.filter_effect_unlock_content).destroyAd()
        bottomAd?.destroy()
        bottomAd = null
        super.onDestroyView()
    }
}
