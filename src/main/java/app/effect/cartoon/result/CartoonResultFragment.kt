/*
 * Shows a cartoon effect result, lets the user pick a category and a template, hides locked
 * templates behind a rewarded video, and saves the shown image. onCreate builds the view model and
 * reads the image URL. initView and initListener set up the two horizontal lists, the click
 * handlers and the LiveData observers. initData then publishes local default categories and, when
 * online, starts a remote template load on the IO dispatcher. The view model holds all shared
 * state: currentImage, resultUrl, originalUrl and the selected category and template indices.
 * Category changes flow one way: categories, then the first category, then a template click.
 */
package app.effect.cartoon.result

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.util.AppGlobals
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.effect.CartoonCategoryBean
import com.syrovio.xeffect.data.CartoonTemplateUris
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.analytics.Analytics2
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import com.syrovio.xeffect.ui.effect.result.showErrorDialog
import app.effect.filter.ui.CategoryAdapter
import app.exit.dialog.EffectResultNavigator
import app.main.core.util.CallbackRegistry
import app.ads.EffectTypes
import app.ads.MoneyRewardController
import common.util.AppGlobals.appContext
import com.common.base.util.NetworkUtils
import shared.base.ui.statusbar.StatusBarUtil
import core.sdk.common.util.ToastUtil
import com.syrovio.xeffect.App
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.ui.result.BaseResultActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CartoonResultFragment : BaseEffectFragment() {

    /**
     * Set in onCreate and read by every later callback; it is scoped to this fragment, so its
     * state and jobs outlive a recreated view.
     */
    private lateinit var viewModel: CartoonResultViewModel
    /**
     * Created in initData and destroyed and nulled in onDestroyView, so later uses go through
     * null-safe calls.
     */
    var adHelper: AdBanner? = null
    private val categoryAdapter = CategoryAdapter<CartoonTemplateDTO>()
    private val templateAdapter = CartoonResultAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_cartoon_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidViewModelFactory is given the application instance, because the view model reads
        // an application context from its app property.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(
            CartoonResultViewModel::class.java
        )
        // With no arguments, resultUrl keeps whatever value the view model already has.
        arguments?.let {
            viewModel.resultUrl = it.getString("key_img_url")
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the view still exists, because requireView would
        // throw once it is gone.
        requireView().findViewById<EffectUnlockView>(ViewIds.cartoon_effect_unlock_content)
            .destroyAd()
        adHelper?.destroy()
        adHelper = null
        super.onDestroyView()
    }

    override fun initView() {
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            // setCompoundDrawables uses the drawable's current bounds, so the bounds are set to
            // the drawable's own minimum size first; otherwise the icon would not appear.
            val drawable = context?.getDrawable(R.drawable.white_ic_back)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
                .setCompoundDrawables(drawable, null, null, null)
            requireView().findViewById<TextView>(ViewIds.tv_title)
                .setTextColor(Color.BLACK)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        StatusBarUtil.setTitleBarPadding(context, view?.findViewById<View>(ViewIds.title_bar))
        requireView().findViewById<RecyclerView>(ViewIds.cartoon_result_bottom_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.cartoon_result_bottom_list).adapter =
            templateAdapter
        // The first item gets 16dp of outer margin on its start side, the last item 16dp on its
        // end side, and every inner edge 5.5dp. With four items, position 0 gets (16, 5.5) and
        // positions 1 and 2 get (5.5, 5.5). Position 3 gets (5.5, 16), so neighbours sit 11dp
        // apart.
        requireView().findViewById<RecyclerView>(ViewIds.cartoon_result_bottom_list).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position =
                    (requireView().findViewById<RecyclerView>(ViewIds.cartoon_result_bottom_list).layoutManager as LinearLayoutManager).getPosition(
                        view
                    )
                val item = AppGlobals.dp2px(App.getAppContext(), 5.5f)
                val side = AppGlobals.dp2px(App.getAppContext(), 16f)
                if (position == 0) {
                    outRect.set(side, 0, item, 0)
                } else {
                    if (position == requireView().findViewById<RecyclerView>(
                            ViewIds.cartoon_result_bottom_list
                        ).adapter!!.itemCount - 1
                    ) {
                        outRect.set(item, 0, side, 0)
                    } else {
                        outRect.set(item, 0, item, 0)
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(ViewIds.bottom_rv_category).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        requireView().findViewById<RecyclerView>(ViewIds.bottom_rv_category).adapter =
            categoryAdapter
        // Both image URLs start as the passed-in URL. The compare touch and template type 2 switch
        // currentImage between them.
        viewModel.currentImage.value = viewModel.resultUrl
        viewModel.originalUrl = viewModel.resultUrl
        requireView().findViewById<EffectUnlockView>(ViewIds.cartoon_effect_unlock_content)
            .initAdLoader(1022)
        Analytics2.logPageShow("2")
    }

    override fun initListener() {
        requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
            .setOnClickListener { onBackClick(it) }
        requireView().findViewById<ImageView>(ViewIds.effect_result_save)
            .setOnClickListener { onSaveClick(it) }
        val resultView = requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view)
        // While the compare touch is active the original is shown; releasing it shows the result.
        resultView?.setCompareTouchListener { active ->
            if (active) {
                viewModel.currentImage.value = viewModel.originalUrl
                Analytics2.logCompare("2")
            } else {
                viewModel.currentImage.value = viewModel.resultUrl
            }
        }
        // Replaces the template list with the chosen category's items. When there are more than
        // two items, it selects and clicks position 1, the first entry after the leading "more"
        // entry. That click is posted to the main thread, so it runs after this callback and the
        // list refresh have finished.
        categoryAdapter.onItemClickListener = { adapter, _, position, _ ->
            viewModel.selectedCategory = position
            viewModel.categories.value?.get(position)?.let {
                templateAdapter.setList(it.items.toMutableList())
                templateAdapter.notifyDataSetChanged()
                if (templateAdapter.data.size > 2) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        templateAdapter.selectedPosition = 1
                        templateAdapter.itemClickListener?.invoke(
                            templateAdapter,
                            null,
                            1,
                            templateAdapter.getItem(templateAdapter.selectedPosition)
                        )
                    }
                }
            }
            adapter.notifyDataSetChanged()
            Analytics2.logSelect("2")
        }
        // position and dataBean come from the template list, and the stored index is later used to
        // find the template id when saving.
        templateAdapter.itemClickListener = { adapter, _, position, dataBean ->
            viewModel.selectedTemplate = position
            // type 1 is the "more" entry
            when (dataBean.type) {
                1 -> {
                    if (activity is IEffectViewSwitch) {
                        (activity as IEffectViewSwitch).onEffectChanged()
                    }
                }

                2 -> {
                    resetUnlockState()
                    if (viewModel.currentImage.value != viewModel.resultUrl) {
                        viewModel.currentImage.value = viewModel.resultUrl
                    }
                }

                else -> {
                    // A locked template shows a mask over the current image and the unlock ad, and
                    // disables the title save button at 30% alpha. The main image is left
                    // unchanged until the template is unlocked.
                    if (!dataBean.unlocked) {
                        requireView().findViewById<ImageView>(ViewIds.effect_result_save)
                            .visibility =
                            View.INVISIBLE
                        requireView().findViewById<EffectResultView>(
                            ViewIds.cartoon_result_view
                        ).loadMaskImage(viewModel.currentImage.value)
                        requireView().findViewById<EffectUnlockView>(
                            ViewIds.cartoon_effect_unlock_content
                        ).showAd()
                        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).setEnabled(
                            false
                        )
                        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).setAlpha(
                            0.3f
                        )
                        Analytics2.logLockShow("2")
                    } else {
                        // An unlocked template clears any lock UI first, then asks the view model
                        // to render the template.
                        resetUnlockState()
                        viewModel.applyTemplate(dataBean)
                    }
                }
            }

            adapter.notifyDataSetChanged()
            Analytics2.logSelect("2")
        }

        // The reward manager is created on the first unlock tap and kept in the view model, so
        // later taps reuse it. It receives the loading LiveData, which drives the result view
        // spinner through the loading observer. With no attached activity, nothing loads, but the
        // click is still logged.
        requireView().findViewById<EffectUnlockView>(ViewIds.cartoon_effect_unlock_content)
            .setOnUnlockClick {
                val activity = activity
                if (activity != null) {
                    if (viewModel.rewardAdManager == null) {
                        val applicationContext = viewModel.app.applicationContext
                        val posId = AdSetting.getInstance().rewardModuleId
                        viewModel.rewardAdManager =
                            RewardVideoAdManager(applicationContext, 1008, posId)
                    }
                    viewModel.rewardAdManager!!.loadRewardVideo(activity, viewModel.loading, 3, false)
                }
                Analytics2.logUnlockClick("2")
            }
        // Observers use the fragment as lifecycle owner. Each LiveData drives one handler below,
        // and the categories observer starts the auto-selection chain.
        viewModel.loading.observe(this) { aBoolean -> onLoadingChanged(aBoolean) }
        viewModel.currentImage.observe(this) { url -> showImage(url) }
        viewModel.errorMessage.observe(this) { s -> onErrorMessage(s) }
        viewModel.categories.observe(this) { categories -> onTemplatesChanged(categories) }
        viewModel.unlocked.observe(this) { isUnlocked -> onUnlockSuccess(isUnlocked) }

        // Tapping the error state replays the click on the selected template, which retries that
        // template's load or unlock path.
        requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view).setErrorClickListener {
            templateAdapter.itemClickListener?.invoke(
                templateAdapter,
                null,
                templateAdapter.selectedPosition,
                templateAdapter.getItem(templateAdapter.selectedPosition)
            )
        }
    }

    /**
     * Builds two categories from the string titles. Each category starts with a "more" entry and
     * then three local drawables as templates.
     */
    override fun initData() {
        val result = viewModel.categories
        val data: MutableList<CartoonCategoryBean<CartoonTemplateDTO>> = ArrayList()
        val titles =
            listOf(
                appContext.getString(R.string.cartoon_category1),
                appContext.getString(R.string.cartoon_category2)
            )
        // Local default templates for each category
        val localRes = mapOf(
            0 to listOf(
                R.drawable.cartoon_hand_painting_default1,
                R.drawable.cartoon_hand_painting_default2,
                R.drawable.cartoon_hand_painting_default3
            ),
            1 to listOf(
                R.drawable.cartoon_oil_painting_default1,
                R.drawable.cartoon_oil_painting_default2,
                R.drawable.cartoon_oil_painting_default3
            )
        )
        // titles and localRes both have exactly the keys 0 and 1, so the non-null assertion on
        // localRes[i] holds for every i in this loop.
        repeat(titles.size) { i ->
            val list =
                mutableListOf(
                    EffectItem<CartoonTemplateDTO>(1, R.drawable.effect_more)
                )
            val res = localRes[i]!!
            repeat(res.size) { j ->
                val uri = CartoonTemplateUris.getUri(res[j])
                val dto = CartoonTemplateDTO()
                // Local templates get ids 0, 1 and 2 by their position in the drawable list.
                dto.template_id = j
                dto.result_image_uri = uri
                list.add(EffectItem(i, dto, 0))
            }
            data += CartoonCategoryBean(
                i,
                titles[i],
                list
            )
        }
        // Publishing the defaults reaches onTemplatesChanged through the observer. That selects
        // category 0, which in turn clicks template 1, so something shows even before any remote
        // data arrives.
        result.value = data
        if (NetworkUtils.isNetworkAvailable(viewModel.app.applicationContext)) {
            // Only an existing job that is not yet cancelled is cancelled, so at most one template
            // load is running when a new one is launched on the IO dispatcher.
            if (viewModel.loadJob?.isCancelled == false) {
                viewModel.loadJob?.cancel()
            }
            viewModel.loadJob = viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.loadTemplates()
            }
        } else {
            // When offline, a reload action is stored on the view model and registered under this
            // class's name in CallbackRegistry, so that registry can trigger it later.
            ToastUtil.show(R.string.network_unavailable, Toast.LENGTH_LONG)
            viewModel.retryAction = Runnable { viewModel.reload() }
            CallbackRegistry.getInstance()
                .register(
                    CartoonResultFragment::class.java.getName(),
                    viewModel.retryAction
                )
        }
        // The bottom banner uses the configured banner id and a placement name. It loads straight
        // away, and its events go to CartoonAdListener.
        adHelper = AdBanner(
            App.getAppContext(),
            1028,
            AdSetting.getInstance().bannerId,
            "CartoonResultFragmentBottom",
            activity
        )
        adHelper?.setAdListener(CartoonAdListener(this))
        adHelper?.load()
    }

    override fun onPageResume() {
        super.onPageResume()
        // adClosed comes from the base fragment. A closed banner is loaded again on resume, and a
        // native unified ad, if one backs the banner, is resumed.
        if (adClosed) adHelper?.load()
        requireView().findViewById<EffectUnlockView>(ViewIds.cartoon_effect_unlock_content).resumeAd()
        val adData = adHelper?.adData
        if (adData != null && adData.adObject is NativeUnifiedADData) {
            (adData.adObject as NativeUnifiedADData).resume()
        }
    }

    /**
     * Undoes the locked-template state set in the template click handler. It shows the save icon,
     * pauses the unlock ad, removes the mask, and restores the title save button to enabled at
     * full alpha.
     */
    fun resetUnlockState() {
        requireView().findViewById<ImageView>(ViewIds.effect_result_save)
            .visibility =
            View.VISIBLE
        requireView().findViewById<EffectUnlockView>(
            ViewIds.cartoon_effect_unlock_content
        ).pauseAd()
        requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view).hideMask()
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).setEnabled(true)
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).setAlpha(1f)
    }

    private fun onBackClick(view: View) {
        close()
    }

    private fun onSaveClick(view: View) {
        val resultView = requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view)
        // Save is ignored while the result view is still loading, so a half-rendered image is not
        // saved.
        if (resultView.loading) return
        saveImage(viewModel.currentImage.value)
        // getOrNull keeps stale or out-of-range selection indices from throwing; in that case the
        // save is logged with a null template id.
        val category =
            viewModel.categories.value?.getOrNull(viewModel.selectedCategory)
        val template = category?.items?.getOrNull(viewModel.selectedTemplate)
        Analytics2.logSaveClick("2", template?.id)
        // Opens the exit-ad screen with the saved image URL. The activity must be attached here,
        // because of the non-null assertion.
        AppExitAdActivity.start(
            App.getAppContext(),
            2,
            viewModel.currentImage.value,
            activity!!
        )
    }

    /**
     * Maps the view model's loading flag, which the reward-ad load also drives, onto the result
     * view's spinner.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view)
                .showLoading()
        } else {
            requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view)
                .hideLoading()
        }
    }

    /**
     * Every change of currentImage ends here, whether from the compare touch, a template change or
     * the initial URL.
     */
    private fun showImage(url: String?) {
        requireView().findViewById<EffectResultView>(ViewIds.cartoon_result_view).loadMainImage(url)
    }

    /**
     * A null list is ignored. A non-empty list always resets the selection to category 0, so a
     * remote reload replaces any category the user had chosen.
     */
    private fun onTemplatesChanged(categories: List<CartoonCategoryBean<CartoonTemplateDTO>>?) {
        if (categories == null) return
        categoryAdapter.setList(categories.toMutableList())
        categoryAdapter.notifyDataSetChanged()
        if (categoryAdapter.data.size > 0) {
            categoryAdapter.selectedPosition = 0
            categoryAdapter.onItemClickListener?.invoke(
                categoryAdapter,
                null,
                0,
                categoryAdapter.getItem(categoryAdapter.selectedPosition)
            )
        }
    }

    private fun onErrorMessage(message: String?) {
        // Any message containing FACE_NOT_FOUND offers to retake the photo. That choice opens the
        // camera screen and finishes this activity, so the result screen is not left underneath.
        // All other errors show a generic load-error dialog with no action.
        if (message?.contains("FACE_NOT_FOUND") == true) {
            val string = getString(R.string.effect_error_dlg_face_not_found)
            showErrorDialog(string) {
                activity?.let {
                    SyrovioCameraActivity.start(it, 2)
                    it.finish()
                }
            }
        } else {
            val string = getString(R.string.effect_error_dlg_load_error)
            showErrorDialog(string)
        }
    }

    /**
     * Only a true value acts. The template list is redrawn so the unlocked item shows its new
     * state, the lock UI is cleared, and a money reward ad follows.
     */
    private fun onUnlockSuccess(unlocked: Boolean) {
        if (unlocked) {
            Analytics2.logUnlockSuccess("2")
            templateAdapter.notifyDataSetChanged()
            resetUnlockState()
            MoneyRewardController(activity).showRewardAd()
        }
    }

    fun close() {
        // Assumes the host activity is a BaseResultActivity; any other host makes this cast throw.
        EffectResultNavigator.navigateBack(activity as BaseResultActivity)
    }

}
