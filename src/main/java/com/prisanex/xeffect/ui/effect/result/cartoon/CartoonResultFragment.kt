/*
 * Shows a cartoon-effect result image with a two-level picker, where categories come from the view
 * model and each category fills a horizontal list of templates below. A new category list selects
 * index 0 through the category click handler. That handler fills the template list and may pick
 * template 1, and the template click decides whether to apply, compare or lock the effect. The
 * view model's resultUrl, loadingState, resultReady and errorMsg LiveData drive the image view,
 * spinner, save button and error dialogs. onCreate must assign mViewModel before initView or
 * initListener run, and those two use view!!, so they need the view to exist.
 */
package com.prisanex.xeffect.ui.effect.result.cartoon

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.prisanex.xeffect.ui.effect.camera.CameraActivity
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.utils.EffectTaskControl
import com.nordelor.base.ui.BaseFragment
import com.prisanex.xeffect.ui.effect.result.category.ItemListAdapter
import app.core.xeffect.ui.ad.AdLoader
import com.prisanex.xeffect.ad.reward.RewardAd
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.prisanex.xeffect.stat.StatRecorder
import com.prisanex.xeffect.ui.page.stat.PageStats
import com.prisanex.xeffect.event.Dispatcher
import com.common.base.util.NetworkUtils
import core.lib.base.util.ActivityUtils
import core.sdk.common.util.ToastUtil
import com.common.base.util.DensityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CartoonResultFragment : BaseFragment() {

    /**
     * Each click on a category copies that category's dataList into bottomAdapter, so the two
     * adapters stay linked through selectedCategory.
     */
    private val categoryAdapter = ItemListAdapter<CartoonTemplateDTO>()

    private val bottomAdapter = BottomAdapter()

    /**
     * Assigned in onCreate, so any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: CartoonResultViewModel

    /**
     * Created in loadData, shown again on resume, then destroyed and set to null in onDestroyView,
     * so the later safe calls do nothing once the view is gone.
     */
    private var bottomAd: AdLoader? = null

    @SuppressLint("FragmentLiveDataObserve")
    override fun initListener() {
        // ClickHandler kind 0 goes back and kind 1 saves, and one class handles both title-bar
        // buttons.
        view!!.findViewById<TextView>(R.id.title_bar_tv_back).setOnClickListener(
            ClickHandler(
                0,
                this
            )
        )
        view!!.findViewById<ImageView>(R.id.title_bar_tv_save).setOnClickListener(
            ClickHandler(
                1,
                this
            )
        )

        // While the user presses, resultUrl shows the source imageUrl, and release brings back
        // currentUrl. Each assignment makes the resultUrl observer reload the main image.
        view?.findViewById<EffectResultView>(R.id.cartoon_result_view)?.setCompareTouchListener { isDown ->
            if (isDown) {
                mViewModel.resultUrl.value = mViewModel.imageUrl
                StatRecorder.onPageShow(TAG)
            } else {
                mViewModel.resultUrl.value = mViewModel.currentUrl
            }
        }

        // Records the category and gives bottomAdapter its own copy of the templates. Template 1
        // is selected automatically only when there are more than two templates: with 3 items
        // index 1 is chosen, and with 2 or fewer nothing is.
        categoryAdapter.onItemClick = { adapter, _, pos, _ ->
            mViewModel.selectedCategory = pos
            mViewModel.categoryList.value?.get(pos)?.let {
                bottomAdapter.items = it.dataList.toMutableList()
                bottomAdapter.notifyDataSetChanged()
                if (bottomAdapter.items.size > 2) {
                    // Posting to the main thread runs the selection after this handler returns, so
                    // it uses the freshly set items.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        bottomAdapter.selected = 1
                        bottomAdapter.onItemClick?.invoke(
                            bottomAdapter, null, 1, bottomAdapter.getItem(bottomAdapter.selected)
                        )
                    }
                }
            }

            adapter.notifyDataSetChanged()
            StatRecorder.onPageHide(TAG)
        }

        // Type 1 hands off to the host activity's view switch, and type 2 shows the source image.
        // Any other type applies the effect only when data.locked is false. Otherwise it shows the
        // mask and unlock ad and disables saving.
        bottomAdapter.onItemClick = { adapter, _, pos, data ->
            mViewModel.selectedItem = pos
            when (data.type) {
                1 -> {
                    activity?.let {
                        if (it is IEffectViewSwitch) {
                            it.switchView()
                        }
                    }
                }
                2 -> {
                    enableSaveButton()
                    // LiveData calls observers even when the value is the same, so this check
                    // avoids reloading an image that is already shown.
                    if (mViewModel.resultUrl.value != mViewModel.imageUrl) {
                        mViewModel.resultUrl.value = mViewModel.imageUrl
                    }
                }
                else -> {
                    if (!data.locked) {
                        enableSaveButton()
                        // Unlocked template: the mask and ad are cleared first, then the view
                        // model gets the template to produce a result.
                        mViewModel.select(data)
                    } else {
                        // Locked template: a masked preview of the current result appears, the
                        // unlock ad starts, and saving stays disabled until enableSaveButton runs.
                        view!!.findViewById<EffectResultView>(R.id.cartoon_result_view)
                            .loadMaskImage(mViewModel.resultUrl.value)
                        view!!.findViewById<EffectUnlockView>(R.id.cartoon_effect_unlock_content)
                            .showAd()
                        view!!.findViewById<ImageView>(R.id.title_bar_tv_save).let {
                            it.isEnabled = false
                            it.alpha = 0.3f
                        }
                        StatRecorder.onPageError(TAG)
                    }
                }
            }
            adapter.notifyDataSetChanged()
            StatRecorder.onPageHide(TAG)
        }

        // Unlock needs an attached activity to show the reward ad. Without one nothing is shown,
        // but the click is still recorded.
        view!!.findViewById<EffectUnlockView>(R.id.cartoon_effect_unlock_content).onUnlockClick =
            {
                val vm = mViewModel
                val act = activity
                if (act != null) {
                    // The reward ad is created lazily on first unlock request
                    if (vm.rewardAd == null) {
                        val applicationContext = vm.app.applicationContext
                        vm.rewardAd = RewardAd(applicationContext, 1008, 9755)
                    }
                    // The reward ad gets loadingState, so its progress feeds the same spinner as
                    // effect loading.
                    vm.rewardAd!!.show(act, vm.loadingState, 3)
                }
                StatRecorder.onPageClick(TAG)
            }

        // ResultObserver kind 1 maps true and false to showing or hiding the spinner on the result
        // view.
        mViewModel.loadingState.observe(this, ResultObserver(1, this))
        mViewModel.resultUrl.observe(this) { url ->
            view!!.findViewById<EffectResultView>(R.id.cartoon_result_view).loadMainImage(url)
        }

        // A null message makes contains return null, which is not true, so it falls into the
        // generic dialog. Only FACE_NOT_FOUND sends the user back to the camera and finishes this
        // activity.
        mViewModel.errorMsg.observe(this) {
            if (it?.contains("FACE_NOT_FOUND") == true) {
                showErrorDialog(getString(R.string.effect_error_dlg_face_not_found)) {
                    activity?.let { act ->
                        CameraActivity.start(act, 2)
                        act.finish()
                    }
                }
            } else {
                showErrorDialog(getString(R.string.effect_error_dlg_load_error))
            }
        }

        // Replacing the list and invoking the click for index 0 starts the chain that fills and
        // auto-selects the template list. An empty list clears the categories and selects nothing.
        mViewModel.categoryList.observe(this) {
            it?.let {
                categoryAdapter.items = it.toMutableList()
                categoryAdapter.notifyDataSetChanged()
                if (categoryAdapter.items.isNotEmpty()) {
                    categoryAdapter.selected = 0
                    categoryAdapter.onItemClick?.invoke(
                        categoryAdapter, null, 0, categoryAdapter.getItem(
                            categoryAdapter.selected
                        )
                    )
                }
            }
        }

        // ResultObserver kind 0 reacts only to true: it refreshes the template list, re-enables
        // saving and requests the unlock reward.
        mViewModel.resultReady.observe(this, ResultObserver(0, this))

        // Retrying after an error runs the click for the currently selected template again, with
        // the same adapter, position and item.
        view!!.findViewById<EffectResultView>(R.id.cartoon_result_view).setErrorClickListener {
            bottomAdapter.onItemClick?.invoke(
                this.bottomAdapter, null, this.bottomAdapter.selected,
                this.bottomAdapter.getItem(this.bottomAdapter.selected)
            )
        }
    }

    /**
     * With a network connection, any live load job is cancelled before a new one starts in
     * viewModelScope. Without one, a retry is registered with Dispatcher under this class's name.
     */
    override fun loadData() {
        if (NetworkUtils.isNetworkAvailable(mViewModel.app.applicationContext)) {
            // A null job gives null, which is not false, so the cancel is skipped.
            if (mViewModel.loadJob?.isCancelled == false) {
                mViewModel.loadJob?.cancel()
            }
            mViewModel.loadJob = mViewModel.viewModelScope.launch(Dispatchers.Main) {
                mViewModel.loadListDataBody()
            }
        } else {
            ToastUtil.show(R.string.network_unavailable, 1)
            mViewModel.retry = mViewModel.loadListDataRetry()
            Dispatcher.getInstance().register(javaClass.name, mViewModel.retry)
        }

        // The bottom ad is stored, told to load, and shown straight away. Later resumes call show
        // again.
        AdLoader(
            App.getAppContext(),
            1028,
            9913,
            "CartoonResultFragmentBottom"
        ).also { bottomAd = it }.load(AdLoadListener(this@CartoonResultFragment))

        bottomAd?.show()
        PageStats.record(2)
    }

    override fun initView() {
        ActivityUtils.fitStatusBar(activity)

        ActivityUtils.adjustTitleBar(context, view?.findViewById<RelativeLayout>(R.id.title_bar))

        with(view!!.findViewById<RecyclerView>(R.id.cartoon_result_bottom_list)) {
            layoutManager = LinearLayoutManager(this@CartoonResultFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = bottomAdapter
            // Spacing rule: the first item gets 16dp before it and 5.5dp after, and the last item
            // gets the mirror of that. Every item in between gets 5.5dp on both sides. With a
            // single item, position 0 matches the first branch, since when takes the first match,
            // so it gets 16dp left and 5.5dp right.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val list = this@CartoonResultFragment.view!!.findViewById<RecyclerView>(R.id.cartoon_result_bottom_list)
                    val lm = list.layoutManager as LinearLayoutManager
                    val pos = lm.getPosition(view)
                    val interval = DensityUtils.dp(App.getAppContext(), 5.5f)
                    val h = DensityUtils.dp(App.getAppContext(), 16f)

                    when (pos) {
                        0 -> {
                            outRect.set(h, 0, interval, 0)
                        }
                        // The item count is read on each call, so the last-item branch follows the
                        // list as categories replace it.
                        this@CartoonResultFragment.view!!.findViewById<RecyclerView>(R.id.cartoon_result_bottom_list).adapter!!.itemCount - 1 -> {
                            outRect.set(interval, 0, h, 0)
                        }
                        else -> {
                            outRect.set(interval, 0, interval, 0)
                        }
                    }
                }
            })
        }

        with(view!!.findViewById<RecyclerView>(R.id.bottom_rv_category)) {
            layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(this@CartoonResultFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
        }

        // Both URLs start at the source image, so the compare gesture shows no change until
        // currentUrl is set to an effect result.
        mViewModel.resultUrl.value = mViewModel.imageUrl
        mViewModel.currentUrl = mViewModel.imageUrl

        view!!.findViewById<EffectUnlockView>(R.id.cartoon_effect_unlock_content).initAdLoader(
            1022
        )
        StatRecorder.onPageLoad(TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An AndroidViewModelFactory built on the application instance gives a view model tied to
        // this fragment, which keeps it across configuration changes.
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.getInstance())
        )[CartoonResultViewModel::class.java]

        // Without arguments, imageUrl keeps whatever value the view model already holds.
        arguments?.let {
            mViewModel.imageUrl = it.getString("key_img_url")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cartoon_result
    }

    /**
     * This undoes the locked-template state: the unlock ad pauses, the mask hides, and the save
     * button is usable again at full opacity.
     */
    private fun enableSaveButton() {
        view!!.findViewById<EffectUnlockView>(R.id.cartoon_effect_unlock_content).pauseAd()
        view!!.findViewById<EffectResultView>(R.id.cartoon_result_view).hideMask()
        view!!.findViewById<ImageView>(R.id.title_bar_tv_save).let {
            it.isEnabled = true
            it.alpha = 1f
        }
    }

    override fun onPageResume() {
        super.onPageResume()
        // The bottom ad is shown again only when shouldResumeAd is set. The unlock ad always
        // resumes.
        if (shouldResumeAd) {
            bottomAd?.show()
        }
        view!!.findViewById<EffectUnlockView>(R.id.cartoon_effect_unlock_content).resumeAd()
        val ad = bottomAd?.taskData?.data
        // Native unified ad data needs its own resume call, so the loaded payload is checked for
        // that type.
        if (ad is NativeUnifiedADData) {
            ad.resume()
        }
    }

    /**
     * kind picks the behaviour: 1 handles the loading state and 0 handles result readiness.
     */
    private class ResultObserver(
        private val kind: Int,
        private val fragment: CartoonResultFragment
    ) : Observer<Boolean> {

        override fun onChanged(it: Boolean) {
            when (this@ResultObserver.kind) {
                1 -> {
                    if (it) {
                        fragment.view!!.findViewById<EffectResultView>(R.id.cartoon_result_view)
                            .showLoading()
                    } else {
                        fragment.view!!.findViewById<EffectResultView>(R.id.cartoon_result_view)
                            .hideLoading()
                    }
                }
                0 -> {
                    if (it) {
                        fragment.bottomAdapter.notifyDataSetChanged()
                        fragment.enableSaveButton()
                        EffectTaskControl(fragment.activity)
                            .obtainUnlockEffectReward()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onDestroyView() {
        // The ads are released before super.onDestroyView, while view is still non-null for
        // findViewById.
        view!!.findViewById<EffectUnlockView>(R.id.cartoon_effect_unlock_content).destroyAd()
        bottomAd?.destroy()
        bottomAd = null
        super.onDestroyView()
    }

    private class ClickHandler(
        private val kind: Int,
        private val fragment: CartoonResultFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (this@ClickHandler.kind) {
                0 -> {
                    fragment.activity?.onBackPressed()
                }
                1 -> {
                    val resultView = fragment.view!!.findViewById<EffectResultView>(R.id.cartoon_result_view)
                    // Saving is ignored while the result view is loading. The template id is
                    // looked up with getOrNull, so an out-of-range index logs null instead of
                    // throwing.
                    if (!resultView.loading) {
                        fragment.saveResult(fragment.mViewModel.resultUrl.value)
                        val data = fragment.mViewModel.categoryList.value
                            ?.getOrNull(fragment.mViewModel.selectedCategory)
                            ?.dataList?.getOrNull(fragment.mViewModel.selectedItem)
                        StatRecorder.logEvent(TAG, data?.id)
                        // The current resultUrl is passed on to AppExitAdActivity along with the
                        // save.
                        AppExitAdActivity.start(
                            App.getAppContext(), 2,
                            fragment.mViewModel.resultUrl.value
                        )
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        private const val TAG = "2"
    }
}
