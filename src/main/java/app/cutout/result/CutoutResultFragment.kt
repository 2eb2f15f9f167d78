/*
 * Shows a cut-out person as a sticker over a chosen background, lets the user switch backgrounds
 * from a horizontal list, unlock locked ones through a reward video, and save the result. State
 * lives in ResultViewModel: initData seeds cutoutList, whose observer fills the adapter and taps
 * the default entry, and selectItem either reveals the result or covers it with a blurred mask and
 * an unlock ad. Images picked in the album return through onActivityResult and either restart the
 * cutout task or load straight into the StickerView. Saving runs on an IO thread, and its path,
 * published through savedPath, clears the stickers and opens an exit-ad screen. A bottom banner ad
 * and the unlock view's ad are created, resumed and destroyed along with the fragment's view.
 */
package app.cutout.result

import android.content.Intent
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.ads.AppContextHolder
import app.ads.EffectTypes
import app.ads.MoneyRewardController
import com.syrovio.xeffect.data.CartoonTemplateUris
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.api.ApiClient
import app.analytics.Analytics2
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import app.media.image.util.BitmapLoader
import common.util.AppGlobals
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.prisanex.xeffect.ui.cutout.core.widget.StickerView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.common.ui.image.transform.BlurTransformation
import shared.base.ui.statusbar.StatusBarUtil
import core.sdk.common.util.ToastUtil
/**
 * Views are looked up each time through requireView(), so every handler that touches them must run
 * while the view exists, between view creation and onDestroyView.
 */
class CutoutResultFragment : BaseEffectFragment() {
    /**
     * Scoped to this fragment and created in onCreate, so onCreate must run before initListener
     * and initData, which both read it.
     */
    private lateinit var mViewModel: ResultViewModel
    /**
     * Inflated from the ViewStub on the first loading request and reused afterwards; it stays null
     * until then.
     */
    private var loadingView: View? = null
    /**
     * The bottom banner is built and loaded in initData and reloaded in onPageResume after a
     * close. It is destroyed and set back to null in onDestroyView.
     */
    var adManager: AdBanner? = null

    // 默认选中样式编号
    private var defaultIndex = 1
    /**
     * Holds the bottom list and its selectedPosition, which several handlers read to find the
     * current background; a negative value means nothing is selected.
     */
    private var adapter = EffectItemAdapter()
    override fun getLayoutId() = R.layout.fragment_cutout_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(App.instance)).get(
                ResultViewModel::class.java
            )
        val arguments = arguments
        if (arguments != null) {
            mViewModel.imageUrl = arguments.getString("key_img_url")
            // key_bg_id counts only backgrounds, so one is added to skip the add-person entry at
            // index 0: key_bg_id 0 gives defaultIndex 1, the first default picture. A missing key
            // makes getInt return 0, so the result is also 1.
            defaultIndex = arguments.getInt("key_bg_id") + 1
        }
    }

    override fun initView() {
        // Either white-title-bar flag switches the bar to a white background, with a black title
        // and the white_ic_back icon.
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            val back = context?.getDrawable(R.drawable.white_ic_back)
            // setCompoundDrawables draws with the bounds already on the drawable, so the bounds
            // are set to its minimum size first; without them the icon would have zero size.
            back?.setBounds(0, 0, back.minimumWidth, back.minimumHeight)
            requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
                .setCompoundDrawables(back, null, null, null)
            requireView().findViewById<TextView>(ViewIds.cutout_top_title)
                .setTextColor(Color.BLACK)
            requireView().findViewById<RelativeLayout>(ViewIds.title_bar)
                .setBackgroundResource(com.cs.bd.ad.R.color.white)
        }
        StatusBarUtil.initStatusBar(requireActivity())
        StatusBarUtil.offsetViewForStatusBar(context, view?.findViewById<View>(ViewIds.title_bar))
        // Prepares the unlock view's ad loader. Its ad is later shown by selectItem, paused by
        // showResultUi, resumed in onPageResume and destroyed in onDestroyView.
        requireView().findViewById<EffectUnlockView>(ViewIds.effect_unlock_content).initAdLoader(1021)
        requireView().findViewById<RecyclerView>(ViewIds.cutout_result_bottom_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.cutout_result_bottom_list).adapter =
            adapter
        requireView().findViewById<RecyclerView>(ViewIds.cutout_result_bottom_list)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Gives the first item 16dp on its left, the last item 16dp on its right, and
                // 5.5dp on each inner side, so neighbouring items end up 11dp apart. With a single
                // item, position 0 matches first, so the trailing 16dp is not applied.
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val manager = requireView().findViewById<RecyclerView>(ViewIds.cutout_result_bottom_list).layoutManager as LinearLayoutManager?
                    val position = manager!!.getPosition(view)
                    val context = AppContextHolder.appContext
                    val px4 = AppGlobals.dpToPx(context, 5.5f)
                    val px32 = AppGlobals.dpToPx(context, 16f)
                    when (position) {
                        0 -> {
                            // Kotlin indexed assignment calls Rect.set(left, top, right, bottom),
                            // so this sets left to 16dp, top to 0, right to 5.5dp and bottom to 0.
                            outRect[px32, 0, px4] = 0
                        }
                        requireView().findViewById<RecyclerView>(ViewIds.cutout_result_bottom_list).adapter!!.itemCount - 1 -> {
                            outRect[px4, 0, px32] = 0
                        }
                        else -> {
                            outRect[px4, 0, px4] = 0
                        }
                    }
                }
            })
        Analytics2.logPageShow("5")
    }

    override fun initListener() {
        requireView().findViewById<TextView>(ViewIds.title_bar_tv_back)
            .setOnClickListener { v: View -> onBackClick(v) }
        requireView().findViewById<ImageView>(ViewIds.effect_result_save)
            .setOnClickListener { v: View -> onSaveClick(v) }
        // When the sticker area is tapped while it reports no stickers, the user is asked to pick
        // a background first, or the album opens with request 1000. This matches the add-person
        // path.
        requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view)
            .setOnClickListener { list ->
                if (list.isEmpty()) {
                    if (adapter.selectedPosition < 0) {
                        ToastUtil.show(R.string.effect_cutout_add_bg_tips, 0)
                    } else {
                        activity?.let {
                            it.startActivityForResult(
                                SyrovioImageSelectorActivity.createForResultIntent(it, 4),
                                1000
                            )
                        }
                    }
                }
            }
        // Keeps the hint text in step with the sticker list: it is visible when the list is empty
        // and gone otherwise.
        requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view)
            .setStickerChangeListener {
                if (it.isEmpty()) {
                    showTips()
                } else {
                    hideTips()
                }
            }
        // Entries with id 8 and id 0 act as actions, not backgrounds: they open the album and
        // return without changing the selection. Any other entry is selected, and its image is
        // loaded into the sticker view.
        adapter.onItemClick = onItemClick@{ parent, view, position, data ->
            if (data.id == 8) {
                activity?.let {
                    it.startActivityForResult(
                        SyrovioImageSelectorActivity.createForResultIntent(it, 4), 1001
                    )
                }
                return@onItemClick
            }
            // Id 0 is the add-person entry built in initData. Adding a person needs a selected
            // background that is unlocked, because request 1000 reruns selectItem on that
            // background with the picked image.
            if (data.id == 0) {
                if (parent.selectedPosition < 0) {
                    ToastUtil.show(R.string.effect_cutout_add_bg_tips, 0)
                } else if (parent.getItemOrNull(parent.selectedPosition)
                        ?.unlocked == true
                ) {
                    activity?.let {
                        it.startActivityForResult(
                            SyrovioImageSelectorActivity.createForResultIntent(it, 4),
                            1000
                        )
                    }
                } else {
                    ToastUtil.show(R.string.effect_cutout_lock_tips, 0)
                }
                return@onItemClick
            }
            selectItem(position, data, true)
            Analytics2.logItemClick("5")
        }
        // Unlocking plays a reward video. The RewardVideoAdManager is created on first use and
        // kept in the view model for later clicks, and the saving LiveData is passed to its show
        // call.
        requireView().findViewById<EffectUnlockView>(ViewIds.effect_unlock_content).setOnUnlockClick {
            val viewModel = mViewModel
            val activity = activity
            if (activity != null) {
                if (viewModel.processor == null) {
                    val applicationContext = viewModel.application.applicationContext
                    viewModel.processor = RewardVideoAdManager(
                        applicationContext,
                        1011,
                        AdSetting.getInstance().rewardModuleId
                    )
                }
                viewModel.processor!!.show(activity, viewModel.saving, 6, false)
            }
            Analytics2.logUnlockClick("6")
        }
        // Observers are bound to the fragment's lifecycle and receive the latest value once it is
        // active, so the list set in initData reaches onBottomListChanged whichever of
        // initListener and initData runs first.
        mViewModel.saving.observe(this) { saving: Boolean? ->
            toggleLoading(saving)
        }
        mViewModel.resultBitmap.observe(this) { bitmap: Bitmap? ->
            setStickerBitmap(bitmap)
        }
        // Each new savedPath value goes to onImageSelected, which reloads that path and opens the
        // exit-ad screen with it.
        mViewModel.savedPath.observe(this) { savedPath: String? ->
            onImageSelected(savedPath)
        }
        mViewModel.errorMessage.observe(this) { message ->
            onImageUrlChanged(message)
        }
        mViewModel.cutoutList.observe(this) { list ->
            onBottomListChanged(list)
        }
        // A true itemUpdated value switches the screen to the unlocked state; null and false are
        // ignored.
        mViewModel.itemUpdated.observe(this) { result: Boolean? ->
            onResultReady(result)
        }
    }

    override fun onPageResume() {
        super.onPageResume()
        // initData issues the first load; this reload happens only once the banner was closed.
        if (adClosed) {
            adManager?.load()
        }
        // Resumes the unlock view's ad, which may have been paused by showResultUi.
        requireView().findViewById<EffectUnlockView>(ViewIds.effect_unlock_content).resumeAd()
        val adData = adManager?.adData
        // Only a NativeUnifiedADData banner object gets a resume call; other ad objects are left
        // alone.
        if (adData != null && adData.adObject is NativeUnifiedADData) {
            (adData.adObject as NativeUnifiedADData).resume()
        }
    }

    override fun onDestroyView() {
        // Ad cleanup runs before super.onDestroyView, while requireView() still returns the view.
        requireView().findViewById<EffectUnlockView>(ViewIds.effect_unlock_content).destroyAd()
        if (adManager != null) {
            adManager!!.destroy()
            adManager = null
        }
        super.onDestroyView()
    }

    override fun initData() {
        // Seeds the list with the add-person entry (id 0) and three locked default backgrounds
        // (ids 1 to 3) before any remote data arrives. With four entries, onBottomListChanged
        // selects defaultIndex automatically.
        val itemList = mViewModel.cutoutList
        val items: MutableList<EffectItem<CutoutBean>> = ArrayList()
        items.add(
            EffectItem(
                0, CutoutBean(
                    "新增人物", BitmapLoader.getResourceUri(
                        App.appContext, R.drawable.cutout_thumb_add_character
                    ), null
                ), isUnlocked = true, isSelected = false
            )
        )
        val defPictures = listOf(
            R.drawable.cutout_img_default1,
            R.drawable.cutout_img_default2,
            R.drawable.cutout_img_default3
        )
        // Each id is i + 1, so the default pictures sit at list positions 1 to 3, matching
        // defaultIndex as computed from key_bg_id.
        for (i in defPictures.indices) {
            val uri = CartoonTemplateUris.fromDrawable(defPictures[i])
            items.add(
                EffectItem(
                    i + 1, CutoutBean(
                        "", uri, uri
                    ), 0, isUnlocked = false, isSelected = true
                )
            )
        }
        // Setting the value notifies onBottomListChanged through the cutoutList observer.
        itemList.value = items
        // request the cutout list, starting from the add-person item
        mViewModel.listSubscription?.dispose()
        val repository = mViewModel.dataSource
        val callback = ResultListUpdater(mViewModel)
        // A separate list, seeded with only the add-person entry, is handed to the remote
        // callback, so the local defaults above are not shared with it.
        val defaultItems = mutableListOf<EffectItem<CutoutBean>>(
            EffectItem(
                0, CutoutBean(
                    "新增人物", BitmapLoader.getResourceUri(
                        App.appContext, R.drawable.cutout_thumb_add_character
                    ), null
                ), isUnlocked = true, isSelected = false
            )
        )
        // Module data for id 117685 is requested through CutoutDataCallback, which receives the
        // view model's data source and a ResultListUpdater bound to the same view model.
        ApiClient.ActionManager.getInstance().loadModuleData(
            117685,
            0,
            CutoutDataCallback(defaultItems, repository, callback)
        )
        mViewModel.listSubscription = NoopDisposable()
        // The banner is built with the hosting activity and a listener that holds this fragment,
        // then loaded right away; onPageResume reloads it only after it has been closed.
        adManager = AdBanner(
            App.appContext,
            1027,
            AdSetting.getInstance().bannerId,
            "CutoutResultFragmentBottom",
            activity
        )
        adManager!!.setAdListener(CutoutAdListener(this))
        adManager?.load()
    }

    private fun onResultReady(success: Boolean?) {
        if (success == true) {
            Analytics2.logUnlockSuccess("6")
            adapter.notifyDataSetChanged()
            showResultUi()
            // After a successful unlock, a money reward ad is also shown from the hosting
            // activity.
            val rewardController = MoneyRewardController(activity)
            rewardController.showRewardAd()
        }
    }

    /**
     * Reverses the locked state set by selectItem: it shows save, hides the blurred mask, pauses
     * the unlock ad, and re-enables the title save button at full opacity.
     */
    fun showResultUi() {
        requireView().findViewById<ImageView>(ViewIds.effect_result_save).visibility = View.VISIBLE
        requireView().findViewById<EffectUnlockView>(ViewIds.effect_unlock_content).pauseAd()
        requireView().findViewById<FrameLayout>(ViewIds.cutout_result_fl_mask).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).isEnabled = true
        requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).alpha = 1.0f
    }

    private fun onBackClick(v: View) {
        activity?.onBackPressed()
    }

    private fun setStickerBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            val stickerView = requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view)
            // setBitmap is posted to the view's message queue instead of running inside the
            // observer callback.
            stickerView.post {
                stickerView.setBitmap(
                    bitmap
                )
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 comes from the add-person paths. The chosen image becomes imageUrl, and
        // busy is set so that re-selecting the current background starts a CutoutTask in
        // selectItem.
        if (requestCode == 1000) {
            val path = data?.getStringExtra("key_img_url") ?: return
            mViewModel.imageUrl = path
            mViewModel.busy = true
            val oldPosition: Int = adapter.selectedPosition
            val oldCutoutBean = adapter.getItemOrNull(oldPosition)
            if (oldCutoutBean != null) {
                // The background image is reloaded unless the current entry has id 8.
                selectItem(
                    oldPosition,
                    oldCutoutBean,
                    oldCutoutBean.id != 8
                )
            }
        } else if (requestCode == 1001) {
            val path = data?.getStringExtra("key_img_url") ?: return
            loadStickerImage(path)
            // The picked picture goes straight into the sticker view, the last list position is
            // marked as selected in both the view model and the adapter, and the result UI is
            // shown without checking any lock.
            mViewModel.selectedIndex = adapter.data.size - 1
            adapter.selectedPosition = adapter.data.size - 1
            adapter.notifyDataSetChanged()
            showResultUi()
        }
    }

    private fun showTips() {
        // The visibility check keeps repeated sticker-change calls from setting the same value
        // again.
        if (requireView().findViewById<TextView>(ViewIds.cutout_result_tv_tips).visibility != View.VISIBLE) {
            requireView().findViewById<TextView>(ViewIds.cutout_result_tv_tips).visibility = View.VISIBLE
        }
    }

    private fun hideTips() {
        if (requireView().findViewById<TextView>(ViewIds.cutout_result_tv_tips).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(ViewIds.cutout_result_tv_tips).visibility = View.GONE
        }
    }

    private fun onSaveClick(v: View) {
        requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view).prepareSave()
        val viewModel = mViewModel
        val stickerView = requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view)
        // cancel a save that is still running
        if (viewModel.saveSubscription?.isDisposed == false) {
            viewModel.saveSubscription?.dispose()
        }
        // clear the current sticker selection before saving
        stickerView.editMode = 0
        stickerView.selectedSticker?.selected = false
        stickerView.selectedSticker = null
        stickerView.invalidate()
        // saveStickerToFile renders the sticker view to a file on an IO thread and reports through
        // the emitter; success or failure is then handled on the main thread. The disposable is
        // kept so the next save click can cancel this save.
        viewModel.saveSubscription = Single.create<String> { emitter ->
            viewModel.saveStickerToFile(stickerView, emitter)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path -> viewModel.onSaveSuccess(path) }, { error -> viewModel.onSaveError(error) })
        val value = mViewModel.cutoutList.value
        // getOrNull means an out-of-range selectedIndex logs a null id instead of failing.
        val bean = value?.getOrNull(mViewModel.selectedIndex)
        Analytics2.logSaveClick("6", bean?.id)
    }

    fun loadStickerImage(imageUrl: String?) {
        if (imageUrl == null) {
            return
        }
        // Skips the memory cache but uses the disk cache for both source and decoded data, and
        // sends the bitmap straight into the sticker view.
        Glide.with(this).asBitmap().load(imageUrl).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(
                requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view)
            )
    }

    private fun onImageSelected(selectedUrl: String?) {
        // Clears all stickers and calls the change listener directly with the now empty list,
        // which shows the tips text, then loads the given path as the new image.
        val stickView = requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view)
        stickView.stickers.clear()
        stickView.invalidate()
        stickView.getStickerChangeListener()?.invoke(stickView.stickers)
        loadStickerImage(selectedUrl)
        AppExitAdActivity.start(
            App.appContext,
            5,
            mViewModel.savedPath.value,
            activity!!
        )
    }

    private fun onImageUrlChanged(message: String?) {
        showToast(message)
    }

    /**
     * Makes position the current entry, and with loadImage true loads the entry's originUri into
     * the sticker view. A locked entry hides save, shows the unlock ad, puts up a mask with a
     * blurred copy (radius 50) of the entry, and dims the title save button to 0.3. An unlocked
     * entry shows the result UI; if an image was picked and busy is set, a new CutoutTask for this
     * entry replaces any running one.
     */
    fun selectItem(position: Int, item: EffectItem<CutoutBean>, loadImage: Boolean) {
        mViewModel.selectedIndex = position
        if (loadImage) {
            val uri = item.data?.originUri
            if (uri != null) {
                Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(requireView().findViewById<StickerView>(ViewIds.cutout_result_sticker_view))
            }
        }
        if (item.unlocked) {
            showResultUi()
        } else {
            requireView().findViewById<ImageView>(ViewIds.effect_result_save).visibility = View.INVISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.cutout_result_fl_mask).visibility = View.VISIBLE
            requireView().findViewById<EffectUnlockView>(ViewIds.effect_unlock_content).showAd()
            val list = mViewModel.cutoutList.value
            // selectedIndex was just set to position, so this reads the same entry from the view
            // model's list.
            val selected =
                if (mViewModel.selectedIndex != -1 && list != null && list.isNotEmpty()) list[mViewModel.selectedIndex] else null
            Glide.with(this)
                .load(selected?.data?.originUri)
                .transform(BlurTransformation(50))
                .into(requireView().findViewById<ImageView>(ViewIds.cutout_result_iv_mask))
            requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).isEnabled = false
            requireView().findViewById<ImageView>(ViewIds.title_bar_tv_save).alpha = 0.3f
            Analytics2.logLockShow("6")
        }
        //如果已加锁，仅变更预览框框图片，无需处理数据更新
        if (item.unlocked) {
            val viewModel = mViewModel
            if (viewModel.imageUrl != null && viewModel.busy) {
                // Only one cutout runs at a time: the previous task is disposed before the new one
                // is stored.
                viewModel.cutoutTask?.dispose()
                val task = CutoutTask(viewModel.application.applicationContext, item.data!!)
                task.imageUrl = viewModel.imageUrl
                task.listener = ResultLoadCallback(viewModel)
                task.start()
                viewModel.cutoutTask = task
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the adapter's data. Once the list has more than two entries, it selects
     * defaultIndex by calling onItemClick as a tap would, with a null view. For example, key_bg_id
     * 1 gives defaultIndex 2, which selects the second default picture; an index past the end sets
     * both indices but taps nothing.
     */
    private fun onBottomListChanged(data: List<EffectItem<CutoutBean>>?) {
        if (data == null) {
            return
        }
        adapter.setList(data)
        adapter.notifyDataSetChanged()
        if (data.size > 2) {
            mViewModel.selectedIndex = defaultIndex
            adapter.selectedPosition = defaultIndex
            val item = adapter.getItemOrNull(defaultIndex)
            if (item != null) {
                adapter.onItemClick?.invoke(adapter, null, adapter.selectedPosition, item)
            }
        }
    }

    /**
     * Inflates the ViewStub on the first show, since a stub can be inflated only once, and caches
     * the resulting view; a hide request before that first show does nothing.
     */
    private fun toggleLoading(show: Boolean?) {
        var loadingView = loadingView
        if (show == true) {
            if (loadingView == null) {
                loadingView =
                    requireView().findViewById<ViewStub>(ViewIds.loading_view_stub).inflate()
                this.loadingView = loadingView
            }
            this.loadingView!!.visibility = View.VISIBLE
        } else {
            if (loadingView != null) {
                loadingView.visibility = View.GONE
            }
        }
    }
}
