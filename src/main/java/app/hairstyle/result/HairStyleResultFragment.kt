/*
 * Shows a photo with hair-style stickers or hair-color results and lets the user pick, unlock and
 * save one. initData builds three template categories from built-in drawables. The categoryList
 * observer selects category 0, and its click handler selects that category's template at position
 * 1. A style template (categories 0 and 1) calls viewModel.loadHairStyle. Its faceData emission
 * drives loadSticker, which fetches bitmaps on an IO thread, and then addSticker, which puts a
 * StickerView2 at child index 1 of cartoon_result_view, aligned to the first face. A color
 * template goes to HairResultViewModel.requestUnlock. The tap handler stores stickerImageUrl/Uri,
 * hairStyleId and facePoints, and the later sticker steps read them.
 */
package app.hairstyle.result

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.syrovio.xeffect.App
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import ad.reward.ui.RewardVideoAdManager
import app.ads.MoneyRewardController
import modules.app.main.util.NetworkChangeNotifier
import app.ads.EffectTypes
import common.util.AppGlobals.appContext
import app.effect.CartoonCategoryBean
import com.syrovio.xeffect.data.CartoonTemplateUris
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.syrovio.xeffect.data.color.ColorItem
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory as StatisticEvents
import app.analytics.Analytics2
import com.prisanex.xeffect.ui.effect.IEffectViewSwitch
import com.syrovio.xeffect.ui.effect.result.BaseEffectFragment
import com.syrovio.xeffect.ui.effect.result.showErrorDialog
import app.effect.filter.ui.CategoryAdapter
import com.syrovio.xeffect.ui.effect.result.haircolor.HairResultViewModel
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.prisanex.xeffect.ui.result.BaseResultActivity
import app.exit.dialog.EffectResultNavigator
import common.util.AppGlobals
import app.common.ui.image.transform.BlurTransformation
import com.common.base.util.NetworkUtils
import shared.base.ui.statusbar.StatusBarUtil
import core.sdk.common.util.ToastUtil
import com.face.sdk.FaceInfo
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_hairstyle_result.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HairStyleResultFragment : BaseEffectFragment() {

    /**
     * Both view models are scoped to this fragment and built with the application as the factory's
     * Application.
     */
    private lateinit var viewModel: HairStyleResultViewModel
    private lateinit var hairColorViewModel: HairResultViewModel

    /**
     * The sticker load in flight. Each loadSticker call disposes it and replaces it, and
     * onDestroyView disposes it.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Child count of cartoon_result_view before any sticker is inserted. A sticker always goes in
     * at index 1, so a count above this base means a sticker view is present.
     */
    private var baseChildCount: Int = 0
    var adHelper: AdBanner? = null

    private val TAG = "HairStyleResultFragment"

    // categories, shown in bottom_rv_category
    private var categoryAdapter = CategoryAdapter<CartoonTemplateDTO>()
    // templates, shown in cartoon_result_bottom_list
    private var templateAdapter = TemplateAdapter()

    /**
     * Sticker source for loadSticker, which uses the URL when it is non-null and falls back to
     * stickerImageUri otherwise.
     */
    private var stickerImageUrl: String? = null
    private var stickerImageUri: Uri? = null
    /**
     * Two anchor points parsed from a template's developer field. addSticker uses them only when
     * hairStyleId is above 6.
     */
    private var facePoints: Array<PointF>? = null
    /**
     * Id of the last tapped template. initData numbers templates 0–8 across categories: ids 0–2 in
     * category 0, 3–5 in category 1 and 6–8 in category 2. addSticker and toColorItem both branch
     * on these ids.
     */
    private var hairStyleId: Int? = null
    /**
     * Source photo decoded on the IO thread in loadSticker and handed to the sticker as
     * currentShowImg.
     */
    private var currentBitmap: Bitmap? = null
    private var isStickerAdded = false
    private var stickerView: StickerView2? = null


    /**
     * Both view models get the same key_img_url. srcImageUrl stays as the unedited photo, used to
     * reset the display and as the sticker background.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                App.instance
            )
        ).get(HairStyleResultViewModel::class.java)
        hairColorViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                App.instance
            )
        ).get(HairResultViewModel::class.java)
        arguments?.let {
            viewModel.srcImageUrl = it.getString("key_img_url")
            hairColorViewModel.imageUrl = it.getString("key_img_url")
        }
    }


    /**
     * Applies the dark back icon for white title bar variants, sets up both horizontal lists,
     * shows the source image and records baseChildCount.
     */
    override fun initView() {
        if (EffectTypes.whiteTitleBar || EffectTypes.whiteTitleBarAlt) {
            // setDrawableLeft
            val navigationIcon: Drawable? = context?.getDrawable(R.drawable.white_ic_back)
            // setCompoundDrawables draws only within bounds the drawable already has, so the
            // bounds are set from its minimum size first.
            navigationIcon?.setBounds(
                0,
                0,
                navigationIcon.minimumWidth,
                navigationIcon.minimumHeight
            )
            title_bar_tv_back.setCompoundDrawables(
                navigationIcon,
                null,
                null,
                null
            )

            tv_title.setTextColor(Color.BLACK)
        }


        StatusBarUtil.initStatusBar(requireActivity())

        StatusBarUtil.offsetViewForStatusBar(context, title_bar)
        // cartoon_result_bottom_list
        cartoon_result_bottom_list.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        cartoon_result_bottom_list.adapter =
            templateAdapter
        cartoon_result_bottom_list.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            // Outer edges get 16dp and inner sides 5.5dp, so neighbours are 11dp apart. With four
            // items, position 0 gets left 16/right 5.5, position 3 gets left 5.5/right 16, and
            // positions 1 and 2 get 5.5 on both sides.
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position: Int =
                    (cartoon_result_bottom_list.layoutManager as LinearLayoutManager).getPosition(
                        view
                    )
                val space: Int = AppGlobals.dp2px(App.getContext(), 5.5f)
                val bigSpace: Int = AppGlobals.dp2px(App.getContext(), 16f)
                // A single item matches the position 0 branch first, so its right side gets 5.5dp
                // rather than 16dp.
                if (position == 0) {
                    outRect.set(bigSpace, 0, space, 0)
                } else if (position == cartoon_result_bottom_list.adapter!!.itemCount - 1) {
                    outRect.set(space, 0, bigSpace, 0)
                } else {
                    outRect.set(space, 0, space, 0)
                }
            }
        })
        // bottom_rv_category
        bottom_rv_category.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bottom_rv_category.adapter = categoryAdapter

        // Posting the source URL makes the displayImage observer load it into the main image.
        viewModel.displayImage.value = viewModel.srcImageUrl
        cartoon_effect_unlock_content.initAdLoader(1022)

        Analytics2.onResultShow("11")
        val x = cartoon_result_view
        // Read here, before any sticker is added, so the count excludes stickers.
        baseChildCount = x?.childCount!!
    }

    /**
     * Builds the categories and starts the template request, or a retry when offline, then loads
     * the bottom banner.
     */
    override fun initData() {
        viewModel.categoryList.value = ArrayList<CartoonCategoryBean<CartoonTemplateDTO>>().apply {
            val categorys = listOf(
                appContext.getString(R.string.hair_style_category2),
                appContext.getString(R.string.hair_style_category1),
                appContext.getString(R.string.hair_style_category3)
            )
            val templateRes = mapOf(
                //category 1
                0 to listOf(
                    R.drawable.hair_style_male_default1,
                    R.drawable.hair_style_male_default2,
                    R.drawable.hair_style_male_default3
                ),
                //category 2
                1 to listOf(
                    R.drawable.hair_style_female_default1,
                    R.drawable.hair_style_female_default2,
                    R.drawable.hair_style_female_default3
                ),
                //category 3
                2 to listOf(
                    R.drawable.hair_color_default1,
                    R.drawable.hair_color_default2,
                    R.drawable.hair_color_default3
                )
            )
            // The id counter runs across all categories rather than restarting, so the nine
            // built-in templates get unique ids 0–8.
            var id = 0
            repeat(categorys.size) { catePos ->
                // every category starts with the "more" entry
                val list = mutableListOf(
                    EffectItem<CartoonTemplateDTO>(1, R.drawable.effect_more)
                )
                // templateRes has keys 0, 1 and 2, matching the three category names. A fourth
                // name without a map entry would throw here.
                templateRes[catePos]!!.forEach { resId ->
                    val url = CartoonTemplateUris.fromResource(resId)
                    val template = CartoonTemplateDTO().apply { template_id = id ; result_image_uri = url}
                    list.add(
                        EffectItem(id, template, 0)
                    )
                    ++id
                }
                add(
                    CartoonCategoryBean(
                        catePos,
                        categorys[catePos],
                        list
                    )
                )
            }
        }

        val model = viewModel
        // Online: a running previous job is cancelled before requestTemplates is launched on the
        // IO dispatcher. Offline: a subscriber is stored under this class name, so registering
        // again replaces the old entry rather than adding one.
        if (NetworkUtils.isNetworkAvailable(model.app.applicationContext)) {
            if (model.loadJob?.isCancelled == false) {
                model.loadJob?.cancel()
            }
            model.loadJob = model.viewModelScope.launch(Dispatchers.IO) {
                model.requestTemplates()
            }
        } else {
            ToastUtil.show(R.string.network_unavailable, 1)
            // retry once the network is back
            model.networkRetry = NetworkChangeNotifier.Subscriber { model.loadTemplates() }
            NetworkChangeNotifier.getInstance().listeners[HairStyleResultFragment::class.java.name] = model.networkRetry!!
        }

        // The bottom banner is created after the template request is started. BottomAdListener
        // receives this fragment.
        adHelper = AdBanner(
            App.getContext(),
            1028,
            AdSetting.getInstance().bannerId,
            "CartoonResultFragmentBottom",
            activity
        )
        adHelper!!.setAdListener(BottomAdListener(this))
        adHelper?.loadAd()
    }

    /**
     * Wires every click, touch and LiveData observer. Observers are bound to the fragment's
     * lifecycle, and a newly registered observer receives the value already posted.
     */
    override fun initListener() {
        title_bar_tv_back.setOnClickListener { close() }
        effect_result_save.setOnClickListener {
            // Saving is ignored while the result view is loading. When a sticker exists, its
            // editing and the save and compare buttons are turned off for the capture.
            // onResultBitmap restores them on success, and the error handler restores them on
            // failure.
            if (!cartoon_result_view.loading) {
                if (stickerView != null) {
                    stickerView!!.editable = false
                    effect_result_save.visibility = View.INVISIBLE
                    effect_result_compare.visibility = View.INVISIBLE
                }
                // The result bitmap is rendered on an IO thread. A null result fails the !! and
                // reaches the error handler, which shows the save-failed toast.
                Single.create<Bitmap> { emitter ->
                    try {
                        val bitmap = cartoon_result_view?.getResultBitmap()
                        emitter.onSuccess(bitmap!!)
                    } catch (e: Throwable) {
                        emitter.onError(e)
                    }
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onResultBitmap(it) }, {
                        if (stickerView != null) {
                            stickerView!!.editable = true
                            effect_result_save.visibility = View.VISIBLE
                            effect_result_compare.visibility = View.VISIBLE
                        }
                        ToastUtil.show(R.string.result_save_failed, 1)
                    })
            }
        }

        val x = cartoon_result_view
                // While compare is held, the style categories hide child 1 (the sticker). The
                // color category instead swaps resultImage between the original imageUrl and
                // resultUrl.
                if (x != null) x.setCompareTouchListener { compare ->
                    if (viewModel.categoryPosition == 0 || viewModel.categoryPosition == 1) {
                        cartoon_result_view.getChildAt(1)
                            ?.visibility = if (compare) View.INVISIBLE else View.VISIBLE
                    } else {
                        if (compare) hairColorViewModel.resultImage.value =
                            hairColorViewModel.imageUrl
                        else hairColorViewModel.resultImage.value =
                            hairColorViewModel.resultUrl
                    }
                }
        val z = cartoon_result_view
        // Touching the base image deselects the sticker. Returning false lets the touch continue
        // to other handlers.
        z.getChildAt(0)?.setOnTouchListener { _, _ ->
            stickerView?.mIsClickSticker = false
            stickerView?.invalidate()
            false
        }
        // Replaces the template list with the chosen category's items, then auto-selects position
        // 1, the first template after the "more" entry. The selection is posted to the main thread
        // so it runs after the list refresh. Each built-in category has four entries, which passes
        // the size check. The statistic entrance is position + 1, so category 0 reports "1".
        categoryAdapter.onItemClickListener = { adapter, _, pos, _ ->
            viewModel.categoryPosition = pos
            viewModel.categoryList.value?.also {
                it[pos]?.apply {
                    templateAdapter.setNewInstance(items.toMutableList())
                    templateAdapter.notifyDataSetChanged()
                    if (templateAdapter.data.size > 2) {
                        // select the first template after the "more" entry
                        AndroidSchedulers.mainThread().scheduleDirect {
                            templateAdapter.selectedPosition = 1
                            templateAdapter.onItemClick?.invoke(
                                templateAdapter,
                                null,
                                1,
                                templateAdapter.getItem(templateAdapter.selectedPosition)
                            )
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged()
            val entrance = (viewModel.categoryPosition + 1).toString()
            val builder = StatisticEvents.newBuilder()
            builder.operation = "hair_choose"
            builder.entrance = entrance
            builder.build().sendStatistic()
        }
        // Routes a template tap by item type: 1 switches the activity's effect view, 2 resets to
        // the unlocked source image, and any other type applies the template.
        templateAdapter.onItemClick = { adapter, _, pos, item ->
            viewModel.templatePosition = pos
            when (item.type) {
                1 -> if (activity is IEffectViewSwitch) {
                    (activity as IEffectViewSwitch).switchEffectView()
                }
                2 -> {
                    showUnlockedState()
                    if (viewModel.displayImage.value != viewModel.srcImageUrl) {
                        viewModel.displayImage.value = viewModel.srcImageUrl
                    }
                }
                else -> {
                    // The old sticker is removed only when the child count is above the base, so a
                    // tap without a sticker view removes nothing.
                    if (isStickerAdded) {
                        if (cartoon_result_view.childCount > baseChildCount) {
                            isStickerAdded = false
                            cartoon_result_view.removeViewAt(1)
                        }
                    }
                    hairStyleId = item.id
                    // the template's developer field holds the hair anchor points: "[x1,y1,x2,y2]"
                    val developer = item.data?.developer
                    if (!TextUtils.isEmpty(developer)) {
                        // Example: "[34,296,296,330]" becomes "34,296,296,330", then points
                        // (34,296) and (296,330). Fewer than four values or a non-integer part
                        // throws, gets caught, and leaves facePoints at its previous value.
                        if (developer!!.contains(",")) {
                            try {
                                val content = developer.replace("[", "").replace("]", "")
                                val values = Regex(",").split(content, 0).toTypedArray()
                                facePoints = arrayOf(
                                    PointF(values[0].toInt().toFloat(), values[1].toInt().toFloat()),
                                    PointF(values[2].toInt().toFloat(), values[3].toInt().toFloat())
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Unlocked style templates load through viewModel.loadHairStyle. Its faceData
                    // result reaches loadSticker, which reads the sticker URL/URI set here.
                    // Unlocked templates in other categories request a color result through
                    // toColorItem.
                    if (item.unlocked) {
                        showUnlockedState()
                        val l = viewModel.categoryPosition
                        if (l != 0 && l != 1) {
                            val colorItem = toColorItem(pos, item)
                            hairColorViewModel.requestUnlock(colorItem)
                        } else {
                            stickerImageUrl = item.data?.result_image_url
                            stickerImageUri = item.data?.result_image_uri?.let { Uri.parse(it) }
                            bottom_rv_category.isClickable = false
                            cartoon_result_bottom_list.isClickable = false
                            viewModel.loadHairStyle(item)
                        }
                    } else {
                        // A locked template shows the current image blurred under the lock, with
                        // saving disabled. The sticker is kept for when the template is unlocked.
                        stickerImageUrl = item.data?.result_image_url
                        stickerImageUri = item.data?.result_image_uri?.let { Uri.parse(it) }
                        effect_result_save.visibility = View.INVISIBLE
                        // show the blurred preview behind the lock
                        val resultView = cartoon_result_view
                        val maskUrl = viewModel.displayImage.value
                        resultView.hideLoading()
                        resultView.findViewById<FrameLayout>(R.id.effect_result_fl_mask)?.visibility = View.VISIBLE
                        // Blurs the current display image with radius 50 and 10dp rounded corners
                        // into the mask ImageView over the result.
                        Glide.with(resultView).load(maskUrl)
                            .transform(
                                BlurTransformation(50),
                                RoundedCorners(AppGlobals.dp2px(resultView.context, 10f))
                            )
                            .into(resultView.findViewById<ImageView>(R.id.effect_result_iv_mask))
                        cartoon_effect_unlock_content.showAd()
                        // The title save stays disabled and dimmed until showUnlockedState
                        // re-enables it.
                        title_bar_tv_save.isEnabled = false
                        title_bar_tv_save.alpha = 0.3f
                        Analytics2.onLockShow("11")
                    }
                }
            }
            adapter.notifyDataSetChanged()
            Analytics2.onTemplateClick("11")
        }
        // Each face detection result starts a new sticker load for the currently selected
        // template.
        viewModel.faceData.observe(this) { faces ->
            loadSticker(faces)
        }
        viewModel.colorTemplate.observe(this) { selection ->
            hairColorViewModel.requestUnlock(toColorItem(selection.position, selection.item))
        }
        // EffectUnlockView
        cartoon_effect_unlock_content.setOnUnlockClick {
            val model = viewModel
            val act = activity
            if (act != null) {
                if (model.rewardAd == null) {
                    val applicationContext = model.app.applicationContext
                    val adType = AdSetting.getInstance().rewardModuleId
                    model.rewardAd = RewardVideoAdManager(applicationContext, 1053, adType)
                }
                model.rewardAd!!.show(act, model.loading, 11, false)
            }
            Analytics2.onUnlockClick("11")
        }
        viewModel.loading.observe(this) { loading ->
            if (loading) {
                cartoon_result_view.showLoading()
            } else {
                cartoon_result_view.hideLoading()
            }
        }
        // Both the style display image and the color result draw into the same main image, so
        // whichever posts last is shown.
        viewModel.displayImage.observe(this) {
            cartoon_result_view.loadMainImage(it)
        }
        hairColorViewModel.resultImage.observe(this) {
            cartoon_result_view.loadMainImage(it)
        }
        // Messages containing FACE_NOT_FOUND get the face-not-found dialog. Any other message,
        // null included, gets the generic load error dialog.
        viewModel.errorMessage.observe(this) { message ->
            if (message != null && message.contains("FACE_NOT_FOUND")) {
                val text = getString(R.string.effect_error_dlg_face_not_found)
                showErrorDialog(text)
            } else {
                val text = getString(R.string.effect_error_dlg_load_error)
                showErrorDialog(text)
            }
        }
        // Each posted list replaces the categories and invokes the click listener directly for
        // position 0. That in turn selects template 1, so the first template loads without a user
        // tap.
        viewModel.categoryList.observe(this) {
            it?.also {
                categoryAdapter.setNewInstance(it.toMutableList())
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
        }
        // On a successful unlock, the template list is refreshed and the mask removed before the
        // money reward ad is shown.
        viewModel.unlockSuccess.observe(this) {
            if (it) {
                Analytics2.onUnlockSuccess("11")
                templateAdapter.notifyDataSetChanged()
                showUnlockedState()
                MoneyRewardController(activity).showRewardAd()
            }
        }
        // retry the current template
        cartoon_result_view.setErrorClickListener {
            // Replays the click handler for the selected template, which repeats the whole load or
            // unlock path.
            templateAdapter.onItemClick?.invoke(
                templateAdapter,
                null,
                templateAdapter.selectedPosition,
                templateAdapter.getItem(
                    templateAdapter.selectedPosition
                )
            )
        }
    }

    /**
     * Null face data is ignored. The block synchronizes on the fragment, disposes any earlier
     * load, then fetches the sticker and the source photo on an IO thread, skipping Glide's memory
     * cache. currentBitmap is assigned on that IO thread before the sticker bitmap is emitted. The
     * error handler is empty, so a failed download shows nothing.
     */
    fun loadSticker(faces: Array<FaceInfo>?) {
       if (faces == null) return
        synchronized(this){
            if (loadDisposable != null) {
                loadDisposable!!.dispose()
            }
            loadDisposable = Single.create<Bitmap> { emitter ->
                try {
                    val future = if (stickerImageUrl != null) {
                        Glide.with(context!!).asBitmap().skipMemoryCache(true).load(stickerImageUrl).submit()
                    } else {
                        Glide.with(context!!).asBitmap().skipMemoryCache(true).load(stickerImageUri).submit()
                    }
                    val bitmap = future.get()
                    currentBitmap = Glide.with(context!!).asBitmap().skipMemoryCache(true)
                        .load(viewModel.srcImageUrl).submit().get()
                    emitter.onSuccess(bitmap)
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ b -> onStickerLoaded(faces, b) }, { })
        }
    }

    /**
     * The sticker is marked released before navigating back.
     */
    fun close() {
        if (stickerView != null) {
            stickerView!!.isReleased = true
        }
        EffectResultNavigator.navigateBack(activity as BaseResultActivity)
    }

    /**
     * The banner reloads only when the base class reports adClosed. A native unified ad object is
     * resumed explicitly.
     */
    override fun onPageResume() {
        super.onPageResume()
        if (adClosed) {
            adHelper?.loadAd()
        }
        cartoon_effect_unlock_content.resumeAd()
        adHelper?.getAdData()?.also {ad->
            if (ad.getAdObject() is NativeUnifiedADData) {
                (ad.getAdObject() as NativeUnifiedADData).resume() }
        }
    }

    /**
     * Disposes the sticker load and destroys both ads before the base class tears down the view.
     */
    override fun onDestroyView() {
        loadDisposable?.dispose()
        cartoon_effect_unlock_content.destroyAd()
        adHelper?.destroy()
        adHelper = null
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hairstyle_result
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Reverses the locked state: save visible, unlock ad paused, blur mask gone, title save
     * enabled at full opacity.
     */
    fun showUnlockedState() {
        effect_result_save.visibility = View.VISIBLE
        cartoon_effect_unlock_content.pauseAd()
        val open2 = cartoon_result_view.findViewById<FrameLayout>(R.id.effect_result_fl_mask)
        if (open2 != null) {
            open2.visibility = View.GONE
        }
        title_bar_tv_save.isEnabled = true
        title_bar_tv_save.alpha = 1f
    }

    /**
     * Branches on hairStyleId, not on the passed item. Ids 6, 7 and 8, the built-in color
     * templates, get fixed colors with the template's result_image_uri, and become an EffectItem
     * with null data when that URI is null. Other ids parse developer as a color string with
     * Color.parseColor, which throws for strings it does not accept, and pair it with
     * result_image_url.
     */
    fun toColorItem(position: Int, item: EffectItem<CartoonTemplateDTO>): EffectItem<ColorItem> {
        return when (hairStyleId) {
            6 -> EffectItem(
                position,
                item.data?.result_image_uri?.let { ColorItem(Color.parseColor("#3F80AA"), it) }
            )
            7 -> EffectItem(
                position,
                item.data?.result_image_uri?.let { ColorItem(Color.parseColor("#E268A8"), it) }
            )
            8 -> EffectItem(
                position,
                item.data?.result_image_uri?.let { ColorItem(Color.parseColor("#A0522D"), it) }
            )
            else -> {
                // the template's developer field holds the color
                val color = Color.parseColor(item.data?.developer)
                val uri = Uri.parse(item.data?.result_image_url)
                EffectItem(position, ColorItem(color, uri))
            }
        }
    }

    /**
     * Restores sticker editing and buttons, then saves through the base class. The callback looks
     * up the template at templatePosition in the current category to log the save, then opens the
     * exit ad activity with the saved result.
     */
    private fun onResultBitmap(bitmap: Bitmap) {
        if (stickerView != null) {
            stickerView!!.editable = true
            effect_result_save.visibility = View.VISIBLE
            effect_result_compare.visibility = View.VISIBLE
        }
        val callback = object : BaseEffectFragment.SaveCallback<String> {
            override fun onResult(result: String) {
                val model = viewModel
                val category = model.categoryList.value?.getOrNull(model.categoryPosition)
                val item = category?.items?.getOrNull(model.templatePosition)
                Analytics2.onSave("11", item?.id)
                AppExitAdActivity.start(App.getContext(), 11, result, activity!!)
            }
        }
        saveResult(bitmap, callback)
    }

    /**
     * Bitmaps that are null or zero-width are dropped. Adding is posted to the result view so it
     * runs on its message queue after pending layout.
     */
    private fun onStickerLoaded(faces: Array<FaceInfo>, bitmap: Bitmap?) {
        if (bitmap == null || bitmap.width == 0) return
        bitmap.height
        cartoon_result_view
            .post {
                addSticker(faces, bitmap)
            }
    }

    /**
     * Builds a StickerView2 over the result view, sets its anchor points, moves it so the anchor
     * lands on the first detected face, and inserts it at child index 1.
     */
    private fun addSticker(faces: Array<FaceInfo>, bitmap: Bitmap) {
        val sticker = StickerView2(activity)
        stickerView = sticker
        sticker.viewGroup = cartoon_result_view
        stickerView?.originalImageView = effect_result_iv_img
        stickerView?.currentShowImg = currentBitmap
        val l = viewModel.categoryPosition
        if (l == 0 || l == 1) {
            // hairStyleId is set by the template tap before loadHairStyle runs, so it is set by
            // the time face data arrives. Ids up to 6 index the preset table: id 1 gives
            // (28,255,345,255,379). Ids 6 and 7 map to all-zero entries.
            if (hairStyleId!! <= 6) {
                stickerView?.hairStylePointBean = hairStyleId?.let { id ->
                    // anchor points of the built-in hair styles
                    val presets = mutableListOf(
                        HairStylePointBean(34, 296, 296, 296, 330),
                        HairStylePointBean(28, 255, 345, 255, 379),
                        HairStylePointBean(14, 246, 316, 246, 330),
                        HairStylePointBean(46, 284, 280, 284, 330),
                        HairStylePointBean(28, 193, 187, 193, 330),
                        HairStylePointBean(80, 259, 260, 259, 330),
                        HairStylePointBean(0, 0, 0, 0, 0),
                        HairStylePointBean(0, 0, 0, 0, 0)
                    )
                    if (id >= presets.size) HairStylePointBean(0, 0, 0, 0, 0) else presets[id]
                }
            } else {
                // Higher ids use the parsed facePoints. The fifth value is 330 unless the id
                // matches one of the two listed ids, which get 379 or 401.
                stickerView?.hairStylePointBean = HairStylePointBean(
                    facePoints!![0].x.toInt(),
                    facePoints!![0].y.toInt(),
                    facePoints!![1].x.toInt(),
                    facePoints!![1].y.toInt(),
                    if (hairStyleId == 102145440) 379 else if (hairStyleId == 102145454) 401 else 330
                )
            }
        }
        stickerView?.faceData = faces
        stickerView?.imageBitamp = bitmap
        // move the sticker so that its anchor point lands on the detected face
        stickerView?.let { current ->
            val faceList = current.faceData
            if (faceList != null) {
                // Anchor points in sticker pixels are scaled by density and mStickerScale and
                // rotated about the bitmap centre by mDegree. The first point is then made
                // relative to the centre, and only that point is used below.
                val points = floatArrayOf(
                    current.hairStylePointBean?.x1!!.toFloat() * current.density!! * current.mStickerScale,
                    current.hairStylePointBean?.y1!!.toFloat() * current.density!! * current.mStickerScale,
                    current.hairStylePointBean?.x2!!.toFloat() * current.density!! * current.mStickerScale,
                    current.hairStylePointBean?.y2!!.toFloat() * current.density!! * current.mStickerScale
                )
                val matrix = Matrix()
                matrix.postRotate(
                    (current.mDegree % 360).toFloat(),
                    (current.stickerBitmap!!.width / 2).toFloat(),
                    (current.stickerBitmap!!.height / 2).toFloat()
                )
                matrix.mapPoints(points)
                // relative to the sticker center
                points[0] = points[0] - current.stickerBitmap!!.width / 2
                points[1] = points[1] - current.stickerBitmap!!.height / 2
                // Indices 2 and 3 of the face location are mapped from source-bitmap to display
                // coordinates. Example: source 1000×1200, show 500×600, parent 500×800 (width
                // fits), face x 400, y 300: targetX = 400·500/1000 = 200, and targetY =
                // 300·600/1200 + (800−600)/2 = 250.
                val faceRect = faceList[0].location
                current.sourceBitmap!!.width
                current.sourceBitmap!!.height
                val fitsWidth = current.parentView!!.width == current.showWidth
                var targetX = 0f
                val targetY: Float
                if (fitsWidth) {
                    targetX = faceRect[2] * current.showWidth / current.sourceBitmap!!.width
                    targetY = faceRect[3] * current.showHeight / current.sourceBitmap!!.height +
                        (current.parentView!!.height - current.showHeight) / 2
                } else if (current.parentView!!.height == current.showHeight) {
                    targetX = (current.parentView!!.width - current.showWidth) / 2 +
                        faceRect[2] * current.showWidth / current.sourceBitmap!!.width
                    targetY = faceRect[3] * current.showHeight / current.sourceBitmap!!.height
                } else {
                    targetY = 0f
                }
                // Adding the difference moves the sticker so its rotated anchor point sits on the
                // face target.
                current.stickerOffset.x += targetX - points[0]
                current.stickerOffset.y += targetY - points[1]
            }
        }
        // Six or fewer children: the sticker is inserted at index 1. More than six: the view at
        // index 1 is replaced.
        if (cartoon_result_view.childCount <= 6) {
            cartoon_result_view.addView(stickerView!!, 1)
        } else {
            cartoon_result_view.removeViewAt(1)
            cartoon_result_view.addView(stickerView!!, 1)
        }
        isStickerAdded = true
    }
}
