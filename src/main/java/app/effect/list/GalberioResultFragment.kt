/*
 * Runs an effect-result screen where a horizontal template list drives either a visible result or
 * a blurred, locked preview that a reward ad unlocks. The fragment-scoped EffectViewModel holds
 * all shared state: templates, selected index, image URL, loading, unlock and saved-path LiveData,
 * the reward ad and the load and save disposables. onCreate must create the view model before any
 * init method runs, because all of them read the lateinit field. initData seeds placeholder
 * templates and requests remote ones. Each list reaching submitList reselects bgId and replays the
 * item click. Saving runs on an IO thread, and the resulting saved path opens the exit-ad screen.
 */
package app.effect.list

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.util.AppGlobals
import app.common.ui.image.transform.BlurTransformation
import shared.base.ui.statusbar.StatusBarUtil
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.api.ApiClient.ActionManager
import app.analytics.EffectAnalytics
import com.syrovio.xeffect.data.CartoonTemplateUris
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import app.cutout.result.CutoutBean
import app.ads.AppContextHolder
import app.ads.EffectTypes
import app.effect.core.util.UnlockSuccessDialog
import com.bumptech.glide.Glide
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.cutout.core.widget.StickerView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GalberioResultFragment : BaseEffectFragment() {

    private lateinit var viewModel: EffectViewModel
    /**
     * Index to preselect when templates arrive. It stays 1 only when there are no arguments; with
     * arguments, Bundle.getInt gives 0 for a missing "key_bg_id".
     */
    private var bgId = 1
    private var adapter: EffectAdapter = EffectAdapter()
    /**
     * Null until loading is first shown. The inflated view is then kept and reused, because a
     * ViewStub can be inflated only once.
     */
    private var loadingView: View? = null

    /**
     * Created in initData, reloaded in onPageResume after adClosed, then destroyed and cleared in
     * onDestroyView.
     */
    var bannerAd: AdBanner? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cutout_result
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.title_bar_tv_back).setOnClickListener { goBack(it) }
        view!!.findViewById<ImageView>(R.id.effect_result_save).setOnClickListener { onSaveClick(it) }
        if (view!!.findViewById<TextView>(R.id.cutout_result_tv_tips).isVisible) {
            view!!.findViewById<TextView>(R.id.cutout_result_tv_tips).visibility = View.GONE
        }
        // The selection is stored first because the locked branch reads templates[selectedIndex].
        // submitList also calls this listener, passing a null view.
        adapter.itemClickListener = { _, _, p, item ->

            viewModel.selectedIndex = p

            if (item.unlocked)
                showResult()
            else {
                // Locked case: hide saving and cover the preview with a blurred copy of the item's
                // origin image until an unlock succeeds.
                view!!.findViewById<ImageView>(R.id.effect_result_save).visibility = View.INVISIBLE
                view!!.findViewById<FrameLayout>(R.id.cutout_result_fl_mask).visibility = View.VISIBLE
                view!!.findViewById<EffectUnlockView>(R.id.effect_unlock_content).showAd()

                val items = viewModel.templates.value
                val lockedItem =
                    if (viewModel.selectedIndex != -1 && items != null && items.isNotEmpty()) items[viewModel.selectedIndex] else null
                val url = lockedItem?.data?.originUri
                Glide.with(this)
                    .load(url)
                    .transform(BlurTransformation(50))
                    .into(view!!.findViewById<ImageView>(R.id.cutout_result_iv_mask))
                view!!.findViewById<ImageView>(R.id.title_bar_tv_save).isEnabled = false
                view!!.findViewById<ImageView>(R.id.title_bar_tv_save).alpha = 0.3f

                EffectAnalytics.uploadLockedShow(ANALYTICS_SCENE_ID)
            }
            if (item.unlocked)
                viewModel.imgUrl?.let { viewModel.loadResult(item) }


            adapter.notifyDataSetChanged()

            EffectAnalytics.uploadTemplateClick("6")
        }

        // Creates the reward ad manager the first time it is needed and keeps it on the view model
        // for later clicks. show is given the loading LiveData that showLoading observes. With no
        // activity attached nothing is shown, but the click is still logged.
        view!!.findViewById<EffectUnlockView>(R.id.effect_unlock_content).onUnlockClick = {
            val currentActivity = activity
            if (currentActivity != null) {
                if (viewModel.rewardAd == null) {
                    val applicationContext = viewModel.app.applicationContext
                    viewModel.rewardAd = RewardVideoAdManager(
                        applicationContext,
                        1011,
                        AdSetting.getInstance().rewardModuleId
                    )
                }
                viewModel.rewardAd!!.show(currentActivity, viewModel.loading, 15, false)
            }
            EffectAnalytics.uploadUnlockClick(ANALYTICS_SCENE_ID)
        }

        // Routes each view-model LiveData to exactly one handler; templates feed submitList, which
        // can replay the item click.
        viewModel.loading.observe(this, Observer { showLoading(it) })
        viewModel.unlocked.observe(this, Observer { onUnlocked(it) })
        viewModel.savedPath.observe(this, Observer { showExitAd(it) })
        viewModel.toastMessage.observe(this, Observer { showToast(it) })
        viewModel.templates.observe(this, Observer { submitList(it) })
        viewModel.maskBitmap.observe(this, Observer { showMaskImage(it) })
    }

    override fun initView() {
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {

            val drawable = this.context?.getDrawable(R.drawable.white_ic_back)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view!!.findViewById<TextView>(R.id.title_bar_tv_back)
                .setCompoundDrawables(drawable, null, null, null)

            view!!.findViewById<TextView>(R.id.cutout_top_title).setTextColor(Color.BLACK)
            view!!.findViewById<RelativeLayout>(R.id.title_bar)
                .setBackgroundResource(com.cs.bd.ad.R.color.white)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        StatusBarUtil.offsetViewForStatusBar(context, view?.findViewById<View>(R.id.title_bar))
        view!!.findViewById<EffectUnlockView>(R.id.effect_unlock_content).initAdLoader(1021)

        view!!.findViewById<RecyclerView>(R.id.cutout_result_bottom_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.cutout_result_bottom_list).adapter = adapter
        view!!.findViewById<TextView>(R.id.cutout_top_title).setText(R.string.effect_choose_galberio)
        view!!.findViewById<RecyclerView>(R.id.cutout_result_bottom_list)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Item 0 gets 16dp on its left and 5.5dp on its right, the last item the mirror of
                // that, and all others 5.5dp on both sides, so neighbours sit 11dp apart. In a
                // one-item list the first branch wins, so its right edge gets only 5.5dp.
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val llm =
                        this@GalberioResultFragment.view!!.findViewById<RecyclerView>(R.id.cutout_result_bottom_list).layoutManager as LinearLayoutManager
                    val position = llm.getPosition(view)
                    val context = AppContextHolder.appContext
                    val spaceSize = AppGlobals.dp2px(context, 5.5f)
                    val edgeSize = AppGlobals.dp2px(context, 16f)
                    if (position == 0) {
                        outRect.set(edgeSize, 0, spaceSize, 0)
                    } else if (position == this@GalberioResultFragment.view!!.findViewById<RecyclerView>(R.id.cutout_result_bottom_list).adapter!!
                            .itemCount - 1
                    ) {
                        outRect.set(spaceSize, 0, edgeSize, 0)
                    } else {
                        outRect.set(spaceSize, 0, spaceSize, 0)
                    }
                }
            })

        EffectAnalytics.uploadPageShow(ANALYTICS_SCENE_ID)
        // Shows the input image at once; a non-null mask bitmap from showMaskImage later replaces
        // it.
        viewModel.imgUrl?.let {
            Glide.with(this)
                .load(it)
                .into(view!!.findViewById<ImageView>(R.id.cutout_result_sticker_view))
        }
    }

    override fun initData() {
        // 默认模板
        val templates = ArrayList<EffectItem<CutoutBean>>()
        val defaultImages = listOf(
            R.drawable.cutout_img_default1,
            R.drawable.cutout_img_default2,
            R.drawable.cutout_img_default3
        )
        // Builds three locked placeholders with ids 0 to 2, each using one drawable URI for both
        // URI fields. Setting them on templates shows them through submitList before the remote
        // request answers.
        for (index in 0..defaultImages.size - 1) {
            val uri = CartoonTemplateUris.fromDrawable(defaultImages[index])
            templates.add(EffectItem(index, CutoutBean("", uri, uri), 0, isUnlocked = false))
        }
        viewModel.templates.value = templates

        // The previous load is disposed before a new module request starts; its answer reaches the
        // view model through ResultListObserver.
        viewModel.loadDisposable?.dispose()
        val repository = viewModel.repository
        val callback = ResultListObserver(viewModel)
        val loadedTemplates = ArrayList<EffectItem<CutoutBean>>()
        ActionManager.getInstance().loadModuleData(
            128293,
            0,
            TemplateModuleCallback(loadedTemplates, repository, callback)
        )
        viewModel.loadDisposable = NoopDisposable()

        //banner广告
        bannerAd = AdBanner(
            App.appContext,
            1027,
            AdSetting.getInstance().bannerId,
            "CutoutResultFragmentBottom",
            activity
        )
        // The listener is given this fragment rather than a callback, so it can act on the
        // fragment directly.
        bannerAd?.setAdListener(CutoutAdListener(this))
        bannerAd?.load()
    }

    /**
     * Null lists are ignored. Lists of one item get no preselection and no replayed click.
     */
    private fun submitList(list: List<EffectItem<CutoutBean>>?) {
        if (list == null) {
            return
        }
        adapter.setList(list)
        adapter.notifyDataSetChanged()

        if (list.size > 1) {
            viewModel.selectedIndex = bgId
            adapter.selectedPosition = bgId
            val llm = view!!.findViewById<RecyclerView>(R.id.cutout_result_bottom_list).layoutManager as LinearLayoutManager
            // Example: bgId 2 scrolls to 2; bgId 6 with 20 items scrolls to 10; bgId 6 with 8
            // items scrolls to 6, since 10 is not below 8.
            if (bgId < 4) {
                llm.scrollToPosition(bgId)
            } else {
                if (bgId+4 < list.size)
                llm.scrollToPosition(bgId+4)
                else{

                    llm.scrollToPosition(bgId)

                }

            }
            // Replays the click on the preselected item, so with the three placeholders and bgId 1
            // the locked mask appears immediately. No replay happens when no item is returned for
            // that position.
            val item = adapter.getItemOrNull(adapter.selectedPosition)
            if (item != null) {
                adapter.itemClickListener?.invoke(adapter, null, adapter.selectedPosition, item)
            }
        }
    }

    /**
     * 控制显示与隐藏加载Loading
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            if (loadingView == null) loadingView =
                view!!.findViewById<ViewStub>(R.id.loading_view_stub).inflate()
            loadingView?.visibility = View.VISIBLE
        } else loadingView?.visibility = View.GONE
    }

    private fun onSaveClick(v: View) {
        // prepareSave runs before the sticker selection is cleared and the view redrawn.
        view!!.findViewById<StickerView>(R.id.cutout_result_sticker_view).prepareSave()
        val stickerView = view!!.findViewById<StickerView>(R.id.cutout_result_sticker_view)
        // If an earlier save is held and isDisposed returns false, it is disposed, so a new save replaces
        // it.
        if (viewModel.saveDisposable?.isDisposed == false) {
            viewModel.saveDisposable?.dispose()
        }
        stickerView.editMode = 0
        stickerView.selectedSticker?.selected = false
        stickerView.selectedSticker = null
        stickerView.invalidate()
        // The sticker is saved on an IO thread and the result handled on the main thread. Success
        // or failure goes to EffectViewModel's static handlers, and the disposable is kept so a
        // later save can replace it.
        viewModel.saveDisposable = Single.create<String> { EffectViewModel.saveSticker(viewModel, stickerView, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ EffectViewModel.onSaved(viewModel, it) }, { EffectViewModel.onSaveFailed(viewModel, it) })
        val items = viewModel.templates.value
        // getOrNull makes the saved id null, rather than throwing, when the selection is -1 or out
        // of range.
        EffectAnalytics.uploadSave(ANALYTICS_SCENE_ID, items?.getOrNull(viewModel.selectedIndex)?.id)
    }

    /**
     * Clears all stickers, redraws and reports the now-empty list to the change listener, then
     * opens the exit-ad screen with the path read back from savedPath. activity!! throws if the
     * fragment is detached.
     */
    private fun showExitAd(savedPath: String?) {
        val stickerView = view!!.findViewById<StickerView>(R.id.cutout_result_sticker_view)
        stickerView.stickers.clear()
        stickerView.invalidate()
        stickerView.getStickerChangeListener()?.invoke(stickerView.stickers)
        AppExitAdActivity.start(
            App.appContext,
            12,
            viewModel.savedPath.value,
            activity!!
        )
    }

    /**
     * A false value is ignored; true logs the unlock, rebinds the list, reveals the result and
     * shows a success dialog.
     */
    private fun onUnlocked(unlocked: Boolean) {
        if (unlocked) {
            EffectAnalytics.uploadUnlockSuccess(ANALYTICS_SCENE_ID)
            adapter.notifyDataSetChanged()
            showResult()
            UnlockSuccessDialog(activity).show()
        }
    }

    /**
     * Undoes the locked state set by the item click: the save button shows again, the unlock ad
     * pauses and the mask hides.
     */
    fun showResult() {
        view!!.findViewById<ImageView>(R.id.effect_result_save).visibility = View.VISIBLE
        view!!.findViewById<EffectUnlockView>(R.id.effect_unlock_content).pauseAd()
        view!!.findViewById<FrameLayout>(R.id.cutout_result_fl_mask).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.title_bar_tv_save).isEnabled = true
        view!!.findViewById<ImageView>(R.id.title_bar_tv_save).alpha = 1f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and built with the application instance. It is
        // created here because every init method reads it.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(EffectViewModel::class.java)
        arguments?.also {
            viewModel.imgUrl = it.getString("key_img_url")
            bgId = it.getInt("key_bg_id")

        }
    }

    override fun onPageResume() {
        super.onPageResume()
        // Reloads the banner only when the inherited adClosed flag is set, then resumes the unlock
        // ad and any native ad object the banner holds.
        if (adClosed) bannerAd?.load()
        view!!.findViewById<EffectUnlockView>(R.id.effect_unlock_content).resumeAd()

        bannerAd?.let {
            val loadedAd = it.getLoadedAd()
            if (loadedAd != null && loadedAd.getAdObject() is NativeUnifiedADData) {
                (loadedAd.getAdObject() as NativeUnifiedADData).resume()
            }
        }
    }

    override fun onDestroyView() {
        // Ads are released before super.onDestroyView, while view is still non-null for
        // findViewById.
        view!!.findViewById<EffectUnlockView>(R.id.effect_unlock_content).destroyAd()
        bannerAd?.destroy()
        bannerAd = null
        super.onDestroyView()
    }

    private fun showMaskImage(bitmap: Bitmap?) {
        // A null bitmap leaves the current image in place.
        if (bitmap != null)
            view!!.findViewById<StickerView>(R.id.cutout_result_sticker_view).setImageBitmap(bitmap)
    }

    private fun goBack(view: View) {
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Scene id for every analytics call here except the template click, which sends "6".
         */
        const val ANALYTICS_SCENE_ID = "12"
    }
}
