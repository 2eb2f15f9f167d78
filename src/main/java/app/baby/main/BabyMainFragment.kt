/*
 * Runs a screen where the user picks a mother photo and a father photo, asks for a generated
 * result for one side, watches a loading animation, then switches sides or saves the image. Picked
 * photos come back through onActivityResult, are decoded on an IO thread and handed to the view
 * model's face detection. The view model reports progress, results, errors, permission and camera
 * changes through LiveData, and the observers wired in onViewCreated turn them into visibility
 * changes on three groups: preview, loading and result. pickTarget holds the side of the current
 * result and pendingTarget the slot the next photo fills, while unlocked and shouldShowAd decide
 * whether generation first goes through openPicker.
 */
package app.baby.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.FutureTarget
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.prisanex.xeffect.ui.main.AppExitAdActivity
import com.nordelor.base.base.BaseSupportActivity
import com.nordelor.base.widget.RippleView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.prisanex.xeffect.R
import app.ViewIds
import app.ad.AdSetting
import app.ad.banner.BannerAdManager as AdBanner
import app.exit.dialog.CameraHelper
import app.exit.dialog.EffectResultNavigator
import abtest.AbTestManager
import app.ads.core.event.EventBuilders
import app.analytics.Analytics2
import app.ads.GalleryUtils
import app.util.UiConfig
import adsdk.model.CacheAd
import com.nordelor.base.ui.BaseFragment
import core.sdk.common.util.ToastUtil
import common.log.LogUtil
import com.common.base.util.NetworkUtils
import common.util.AppGlobals
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ExecutionException

/**
 * The fragment caches each side's result URL itself, so switching sides after both are generated
 * needs no new request. resetToPreview is the only method here that clears that cache.
 */
class BabyMainFragment : BaseFragment() {

    /**
     * Lets the loading animation and loading thumbnails be set up once per generation.
     * onLoadingStateChanged sets it true after the first progress update, and the pick handlers
     * and the delayed result swap set it back to false.
     */
    private var hasPlayed = false
    /**
     * Read from the isUnlock argument. While true, shouldShowAd returns false and
     * onStoragePermission ignores a grant. resetToPreview clears it only when leaving RESULT, so
     * one unlock covers a single shown result.
     */
    private var unlocked = false
    /**
     * Per-side result URLs, filled by onResultReady according to pickTarget and read by
     * onResultSwitchClick and the result image load; an empty string means that side has not been
     * generated yet.
     */
    private var motherResultUrl: String = ""
    private var fatherResultUrl: String = ""
    /**
     * FACES_MOTHER or FACES_FATHER once a look button or the switch is pressed. Until then it is
     * 0, which onStoragePermission treats as the father side, "F".
     */
    private var pickTarget: Int = 0
    /**
     * Copied into viewModel.faceType when a picked photo arrives. It stays -1 if no add or preview
     * button set it first.
     */
    private var pendingTarget: Int = -1

    /**
     * Created in onViewCreated, then destroyed and set to null in onDestroyView, so it is null
     * outside the view's lifetime.
     */
    var adController: AdBanner? = null
    /**
     * onVisible re-shows the banner only while this is true.
     */
    var adShown = false

    /**
     * A new helper is built each time showCamera turns true, and the current one is released when
     * it turns false.
     */
    private var cameraHelper: CameraHelper? = null

    private lateinit var viewModel: BabyMainViewModel
    /**
     * Records which of the three groups is on screen. resetToPreview reads it to decide whether to
     * drop the unlock.
     */
    private lateinit var nowType: ViewState

    /**
     * Computed on first use with the fragment's context at that moment; getCornerRadius truncates
     * it to an Int for Glide's RoundedCorners.
     */
    private val cornerRadius: Number by lazy {
        AppGlobals.dpToPx(
            context, 8F
        )
    }
    fun getCornerRadius(): Int {
        return cornerRadius.toInt()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Passing this fragment as the owner scopes the view model to the fragment's
        // ViewModelStore. The factory builds it from the application instance.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(App.instance)).get(
            BabyMainViewModel::class.java)

        val ctx = requireContext()
        // Fixed cache-file paths for the two photos. externalCacheDir!! throws if the context
        // reports no external cache directory.
        viewModel.motherPath = ctx.externalCacheDir!!.absolutePath + "/" + "mather" + ".jpg"
        viewModel.fatherPath = ctx.externalCacheDir!!.absolutePath + "/" + "father" + ".jpg"
        nowType = ViewState.PREVIEW
        // A missing argument bundle or key counts as locked.
        unlocked = arguments?.getBoolean("isUnlock") ?: false

        // Seeds permissionGranted with unlocked. The observer registered below receives this
        // value; for true it returns early because unlocked is also true, so opening an unlocked
        // screen starts no generation.
        viewModel.permissionGranted.value = unlocked

        if (UiConfig.showBackIcon || UiConfig.showBackIconFallback) {
            val d: Drawable? = context?.getDrawable(R.drawable.white_ic_back)
            // setCompoundDrawables draws nothing without explicit bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds, so the intrinsic size is set by hand first.
            d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            requireView().findViewById<RippleView>(ViewIds.baby_tv_back).setCompoundDrawables(d, null, null, null)
        }

        requireView().findViewById<RippleView>(ViewIds.baby_tv_back).visibility = View.VISIBLE

        // The screen starts in the preview layout; the loading and result groups appear only
        // through the LiveData observers below.
        requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.VISIBLE
        requireView().findViewById<Group>(ViewIds.group_loading).visibility = View.GONE
        requireView().findViewById<Group>(ViewIds.group_result).visibility = View.GONE

        // The tip is shown only when the ad path applies; resetToPreview and onLoadingStateChanged
        // repeat this same rule.
        requireView().findViewById<View>(ViewIds.tv_tips).visibility =
            if (shouldShowAd()) View.VISIBLE else View.GONE

        // back
        requireView().findViewById<RippleView>(ViewIds.baby_tv_back).setOnClickListener {
            onBackClick(it)
        }

        // 选择父亲
        requireView().findViewById<View>(ViewIds.view_add_father_back).setOnClickListener {
            onFatherAddClick(it)
        }
        // 选择母亲
        requireView().findViewById<View>(ViewIds.view_add_mother_back).setOnClickListener {
            onMotherAddClick(it)
        }

        requireView().findViewById<ImageView>(ViewIds.view_father_preview_preview).setOnClickListener {
            onFatherPreviewClick(it)
        }

        requireView().findViewById<ImageView>(ViewIds.view_mother_preview).setOnClickListener {
            onMotherPreviewClick(it)
        }

        // 消息
        viewModel.errorMsg.observe(viewLifecycleOwner) { msg ->
            onMessage(msg)
        }

        // iv_lookSun requests the mother-side result ("M") and iv_lookDar the father-side result
        // ("F").
        requireView().findViewById<ImageView>(ViewIds.iv_lookSun).setOnClickListener {
            onMotherPickClick(it)
        }

        requireView().findViewById<ImageView>(ViewIds.iv_lookDar).setOnClickListener {
            onFatherPickClick(it)
        }

        // 生成结果
        viewModel.resultUrl.observe(viewLifecycleOwner) { url ->
            onResultReady(url)
        }

        // Each decoded photo is shown in its preview slot as soon as the view model publishes it.
        viewModel.motherBitmap.observe(viewLifecycleOwner) {
            showMotherPreview(it)
        }

        viewModel.fatherBitmap.observe(viewLifecycleOwner) {
            showFatherPreview(it)
        }

        // A value of -1 returns to preview; any other value is a progress number.
        viewModel.showLoading.observe(viewLifecycleOwner) {
            onLoadingStateChanged(it)
        }

        viewModel.showResult.observe(viewLifecycleOwner) {
            onResultVisible(it)
        }

        // 结果点击
        requireView().findViewById<ImageView>(ViewIds.iv_lookSun_result).setOnClickListener {
            onResultSwitchClick(it)
        }

        // 保存图片
        requireView().findViewById<RippleView>(ViewIds.baby_tv_save).setOnClickListener {
            onSaveClick(it)
        }

        viewModel.showCamera.observe(viewLifecycleOwner) {
            onCameraToggled(it)
        }

        viewModel.permissionGranted.observe(viewLifecycleOwner) {
            onStoragePermission(it)
        }
        // A banner is built and shown on every view creation. The slot id, config and placement
        // name are passed through unchanged, and the listener receives this fragment.
        adController = AdBanner(App.getAppContext(), 1028, AdSetting.getInstance().adConfig, "CartoonResultFragmentBottom", activity)
        adController!!.setAdListener(BabyAdCallback(this))
        adController?.show()
    }

    /**
     * The host activity must be a BaseSupportActivity, or the cast throws.
     */
    fun close() {
        EffectResultNavigator.instance.open(activity as BaseSupportActivity)
    }

    /**
     * When the fragment becomes visible again, it re-shows the banner if it was already shown. It
     * resumes the ad data only when the cached ad wraps a NativeUnifiedADData.
     */
    override fun onVisible() {
        super.onVisible()
        if (adShown) {
            adController?.show()
        }
        val data: CacheAd? = adController?.adData
        if (data != null && data.data is NativeUnifiedADData) {
            (data.data as NativeUnifiedADData).resume()
        }
    }

    /**
     * Starts the image selector from the host activity, so the result is delivered to the activity
     * under PICK_IMAGE_REQUEST. The 11 goes to the selector unchanged.
     */
    fun pickImage() {
        val selector = SyrovioImageSelectorActivity.Launcher
        val intent = selector.createForResultIntent(requireActivity(), 11)
        requireActivity().startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtil.e(BabyMainViewModel.TAG, "fragemnt onActivityResult")

        // Only a successful pick for PICK_IMAGE_REQUEST proceeds. A cancel or another request code
        // is ignored, and a missing key_img_url extra is only logged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            val path = data?.getStringExtra("key_img_url")
            val appContext = requireContext()
            // pendingTarget is read once here and written to faceType before decoding starts, so
            // the view model knows which slot the detected face fills.
            val type = pendingTarget
            if (path == null) {
                LogUtil.e(BabyMainViewModel.TAG, "no path")
                return
            } else {
                LogUtil.e(BabyMainViewModel.TAG, "normal done $path")
                viewModel.faceType = type
                // Uri.parse(path).toFile() runs right away on the calling thread, because
                // Flowable.just takes a ready value. Bitmap loading then runs on the IO scheduler,
                // and face detection and its callbacks run on the main thread. The subscription is
                // stored on viewModel.disposable.
                viewModel.disposable = Flowable.just(Uri.parse(path).toFile())
                    .map { file -> BabyMainViewModel.loadBitmap(appContext, file) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { BabyMainViewModel.detectFaces(viewModel, it) }
                    .subscribe({ BabyMainViewModel.onFacesDetected(viewModel, it) }, { BabyMainViewModel.onDetectError(viewModel, it) })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_baby_main, container, false)
    }

    /**
     * The ad is released before the view goes away; once it is null, onVisible skips ad work until
     * a new view builds another.
     */
    override fun onDestroyView() {
        adController?.destroy()
        adController = null
        super.onDestroyView()
    }

    /**
     * Logs the click, marks the mother side as the target and rearms the loading animation. With
     * both photos present, a granted permission generates "M" at once. Without it, the ad path
     * goes through openPicker and otherwise generation starts directly. A null permission value
     * does nothing.
     */
    private fun onMotherPickClick(it: View) {
        val event = EventBuilders.newBuilder()
        event.eventId = "baby_a000"
        event.type = "1"
        event.build().send()
        pickTarget = Companion.FACES_MOTHER
        hasPlayed = false
        if (!viewModel.hasBothBitmaps()) {
            // Without both photos, the click only posts a non-persistent message, so the screen
            // stays as it is.
            viewModel.errorMsg.postValue(MessageData("请选择父母双方图片"))
        } else {
            when (viewModel.permissionGranted.value) {
                false -> {
                    if (shouldShowAd()) {
                        viewModel.openPicker(requireActivity())
                    } else {
                        viewModel.startGeneration(requireContext(), "M")
                    }
                }
                true -> {
                    viewModel.startGeneration(requireContext(), "M")
                }
                null -> {}
            }
        }
    }

    /**
     * An unlocked screen never shows ads. Otherwise the answer comes from A/B config 848, key
     * other_ad_switch, equal to "1".
     */
    fun shouldShowAd(): Boolean {
        if (unlocked) {
            return false
        }
        val marketSwitch = "channel" == "market" || "dev" == "market"
        val abSwitch = (marketSwitch || ("1" == AbTestManager.getInstance(App.getAppContext()).getCfgValue(848, "other_ad_switch")))
        return abSwitch
    }

    /**
     * Returns to preview after a photo re-pick or a persistent error. It forgets both cached
     * results, drops the unlock only if a result was on screen, and posts false to
     * permissionGranted, so the next look click goes through the ad check again.
     */
    fun resetToPreview() {
        motherResultUrl = ""
        fatherResultUrl = ""
        if (nowType == ViewState.RESULT) {
            unlocked = false
        }
        nowType = ViewState.PREVIEW
        // postValue reaches the observer on a later main-loop pass, after this method returns;
        // false never triggers generation in onStoragePermission.
        viewModel.permissionGranted.postValue(false)
        requireView().findViewById<Group>(ViewIds.group_result).visibility = View.GONE
        requireView().findViewById<Group>(ViewIds.group_loading).visibility = View.GONE
        requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.VISIBLE
        requireView().findViewById<RippleView>(ViewIds.baby_tv_save).visibility = View.INVISIBLE
        requireView().findViewById<View>(ViewIds.tv_tips).visibility = if (shouldShowAd()) View.VISIBLE else View.GONE

    }

    /**
     * Stores the URL under the side in pickTarget, then tells the view model to finish progress.
     * The URL must be non-null whenever a side is targeted, or url!! throws. With pickTarget still
     * 0, nothing is cached.
     */
    private fun onResultReady(url: String?) {
        LogUtil.d(BabyMainViewModel.TAG, "生成结果：$url")
        if (pickTarget == Companion.FACES_MOTHER) {
            motherResultUrl = url!!
        }
        if (pickTarget == Companion.FACES_FATHER) {
            fatherResultUrl = url!!
        }
        viewModel.finishProgress()
    }

    /**
     * Flips to the other side. Example: if the mother result (1) is shown, pickTarget becomes 2.
     * If fatherResultUrl is non-empty, preview and result are hidden and finishProgress reuses it;
     * otherwise a new "F" generation starts.
     */
    private fun onResultSwitchClick(view: View) {
        if (pickTarget == Companion.FACES_MOTHER) {
            pickTarget = Companion.FACES_FATHER
            if (!TextUtils.isEmpty(fatherResultUrl)) {
                requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.GONE
                requireView().findViewById<Group>(ViewIds.group_result).visibility = View.GONE
                viewModel.finishProgress()
            } else {
                viewModel.startGeneration(requireContext(), "F")
            }
        } else {
            pickTarget = Companion.FACES_MOTHER
            if (!TextUtils.isEmpty(motherResultUrl)) {
                requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.GONE
                requireView().findViewById<Group>(ViewIds.group_result).visibility = View.GONE
                viewModel.finishProgress()
            } else {
                viewModel.startGeneration(requireContext(), "M")
            }
        }
    }

    /**
     * Launches the picker and then resets the screen right away, without waiting for the pick, so
     * even a cancelled pick clears a shown result and its cached URLs.
     */
    private fun onFatherAddClick(view: View) {
        pendingTarget = Companion.FACES_FATHER
        pickImage()
        resetToPreview()
    }

    private fun onMotherAddClick(view: View) {
        pendingTarget = Companion.FACES_MOTHER
        pickImage()
        resetToPreview()
    }

    private fun onBackClick(it: View) {
        close()
    }

    /**
     * Rounds the photo with the shared corner radius and replaces the tip text with the re-pick
     * label.
     */
    private fun showMotherPreview(bitmap: Bitmap?) {
        requireView().findViewById<ImageView>(ViewIds.iv_mother_preview).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.tv_mother_tips).text = "重新选择"
        Glide.with(requireActivity())
            .load(bitmap).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
            .into(requireView().findViewById<ImageView>(ViewIds.iv_mother_preview))
    }

    /**
     * Reacts to permissionGranted: false does nothing, and so does a grant while unlocked. A grant
     * while locked starts generation for pickTarget, "M" for the mother side and "F" for anything
     * else.
     */
    private fun onStoragePermission(granted: Boolean) {
        if (granted && unlocked) {
            return
        }
        if (granted) {
            val targetFace = if (pickTarget == Companion.FACES_MOTHER) "M" else "F"
            viewModel.startGeneration(requireContext(), targetFace)
        }
    }

    /**
     * -1 restores the preview layout; any other value means generation is running. Example: 40
     * sets LOADING and hides preview and result. On the first update of a cycle it loads both
     * Lottie assets and copies both photos into the loading thumbnails; then it formats 40 into
     * baby_loading_tips.
     */
    private fun onLoadingStateChanged(it: Int?) {
        if (it == -1) {
            requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.tv_tips).visibility = if (shouldShowAd()) View.VISIBLE else View.GONE
            requireView().findViewById<Group>(ViewIds.group_result).visibility = View.GONE
            requireView().findViewById<Group>(ViewIds.group_loading).visibility = View.GONE
        } else {
            nowType = ViewState.LOADING
            requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.GONE
            requireView().findViewById<Group>(ViewIds.group_result).visibility = View.GONE
            if (!hasPlayed) {
                LogUtil.d(BabyMainViewModel.TAG, "hasPlay")
                requireView().findViewById<LottieAnimationView>(ViewIds.lav_hear1).setAnimation("baby_heart/data.json")
                requireView().findViewById<LottieAnimationView>(ViewIds.lav_hear1).playAnimation()
                requireView().findViewById<LottieAnimationView>(ViewIds.iv_line_loading).setAnimation("baby_line/data.json")
                requireView().findViewById<LottieAnimationView>(ViewIds.iv_line_loading).playAnimation()
                requireView().findViewById<Group>(ViewIds.group_loading).visibility = View.VISIBLE
                Glide.with(requireActivity())
                    .load(viewModel.fatherBitmap.value).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
                    .into(requireView().findViewById<ImageView>(ViewIds.view_father_preview_preview_loading))
                Glide.with(requireActivity())
                    .load(viewModel.motherBitmap.value).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
                    .into(requireView().findViewById<ImageView>(ViewIds.view_mother_preview_preview_loading))
                hasPlayed = true
            }
            // Runs on every progress value, not only the first, so the tip text follows the
            // progress.
            requireView().findViewById<TextView>(ViewIds.tv_loading_tips).text = java.lang.String.format(getString(R.string.baby_loading_tips), it)

        }

    }

    /**
     * Only true does anything. It marks RESULT, shows the save button, logs the result view and
     * plays the merge animation over the loading group. The swap to the result group is held back
     * 500 ms, so it happens while the pieces are still moving.
     */
    private fun onResultVisible(it: Boolean) {
        if (it) {
            nowType = ViewState.RESULT
            requireView().findViewById<RippleView>(ViewIds.baby_tv_save).visibility = View.VISIBLE
            Analytics2.instance.show("13")
            // Stops both loading animations and rearms hasPlayed for the next generation. It shows
            // the result group and loads both parent thumbnails plus the cached URL for the
            // current side. The label offers the other side: look_dar while the mother result is
            // shown, look_sun otherwise.
            val runnable: () -> Unit = {
                requireView().findViewById<LottieAnimationView>(ViewIds.lav_hear1).cancelAnimation()
                requireView().findViewById<LottieAnimationView>(ViewIds.iv_line_loading).cancelAnimation()
                hasPlayed = false
                requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.GONE
                requireView().findViewById<Group>(ViewIds.group_loading).visibility = View.GONE
                requireView().findViewById<Group>(ViewIds.group_result).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_sun_result).text = getString(if (pickTarget == Companion.FACES_MOTHER) R.string.look_dar else R.string.look_sun)
                Glide.with(requireActivity())
                    .load(viewModel.fatherBitmap.value).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
                    .into(requireView().findViewById<ImageView>(ViewIds.view_father_preview_preview))
                Glide.with(requireActivity())
                    .load(viewModel.motherBitmap.value).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
                    .into(requireView().findViewById<ImageView>(ViewIds.view_mother_preview_preview))
                Glide.with(requireActivity())
                    .load(if (pickTarget == Companion.FACES_MOTHER) motherResultUrl else fatherResultUrl).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
                    .into(requireView().findViewById<ImageView>(ViewIds.iv_baby_result_preview))
            }
            requireView().findViewById<Group>(ViewIds.group_preview).visibility = View.GONE
            requireView().findViewById<Group>(ViewIds.group_loading).visibility = View.VISIBLE
            // Father pieces slide in from the left with an overshoot, -60, 0, 20, 0 px of
            // translationX, and mother pieces mirror that from the right, 60, 0, -20, 0. The set's
            // 1500 ms applies to all six animators, and the four keyframes are spread evenly over
            // each one.
            val f1Animator: Animator =
                ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.view_father_preview_loading), "translationX", -60F, 0F, 20f, 0F)
            val f2Animator: Animator =
                ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.view_father_preview_back_loading), "translationX", -60F, 0F, 20f, 0F)
            val f3Animator: Animator =
                ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.view_father_preview_preview_loading), "translationX", -60F, 0F, 20f, 0F)
            val m1Animator: Animator =
                ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.view_mother_preview_loading), "translationX", 60F, 0F, -20f, 0F)
            val m2Animator: Animator =
                ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.view_mother_preview_back_loading), "translationX", 60F, 0F, -20f, 0F)
            val m3Animator: Animator =
                ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.view_mother_preview_preview_loading), "translationX", 60F, 0F, -20f, 0F)
            val animatorSet: AnimatorSet = AnimatorSet()
            animatorSet.play(f1Animator).with(f2Animator).with(f3Animator).with(m1Animator).with(m2Animator).with(m3Animator)
            animatorSet.setDuration(1500)
            animatorSet.start()
            // After the wait the view may be gone; requireView inside the runnable would then
            // throw, so it runs only while the fragment still has a view.
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                if (view != null) runnable()
            }
        }
    }

    /**
     * Follows the same flow as onMotherPickClick for the father side, with event type "2" and
     * generation code "F".
     */
    private fun onFatherPickClick(it: View) {
        val event = EventBuilders.newBuilder()
        event.eventId = "baby_a000"
        event.type = "2"
        event.build().send()
        pickTarget = Companion.FACES_FATHER
        hasPlayed = false
        if (!viewModel.hasBothBitmaps()) {
            viewModel.errorMsg.postValue(MessageData("请选择父母双方图片"))
        } else {
            when (viewModel.permissionGranted.value) {
                false -> {
                    if (shouldShowAd()) {
                        viewModel.openPicker(requireActivity())
                    } else {
                        viewModel.startGeneration(requireContext(), "F")
                    }
                }
                true -> {
                    viewModel.startGeneration(requireContext(), "F")
                }
                null -> {}
            }
        }
    }

    /**
     * Needs a result URL. The download starts on an IO thread while the exit screen opens at once
     * with the same URL, so the two run independently. Without a URL, a non-persistent error
     * message is posted instead.
     */
    private fun onSaveClick(it: View) {
        Analytics2.instance.log("13", -1)
        if (viewModel.resultUrl.value != null) {
            val u: String? = viewModel.resultUrl.value
            if (u != null) {
                Schedulers.io().scheduleDirect { downloadResultImage(u) }
            }
            AppExitAdActivity.start(App.getAppContext(), 13, viewModel.resultUrl.value, requireActivity())

        } else {
            viewModel.errorMsg.postValue(MessageData("没有结果！"))
        }
    }

    /**
     * Tapping the father thumbnail re-picks that slot exactly as the add button does, including
     * the immediate reset.
     */
    private fun onFatherPreviewClick(view: View) {
        pendingTarget = Companion.FACES_FATHER
        pickImage()
        resetToPreview()
    }

    private fun onMotherPreviewClick(view: View) {
        pendingTarget = Companion.FACES_MOTHER
        pickImage()
        resetToPreview()
    }

    /**
     * Father-side counterpart of showMotherPreview, with the same rounding and tip text change.
     */
    private fun showFatherPreview(bitmap: Bitmap?) {
        requireView().findViewById<ImageView>(ViewIds.iv_father_preview).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.tv_father_tips).text = "重新选择"
        Glide.with(requireActivity())
            .load(bitmap).transform(CenterCrop(), RoundedCorners(getCornerRadius()))
            .into(requireView().findViewById<ImageView>(ViewIds.iv_father_preview))
    }

    /**
     * true builds a new CameraHelper and attaches it to this fragment; false releases the current
     * helper if there is one.
     */
    private fun onCameraToggled(it: Boolean) {
        if (it) {
            cameraHelper = CameraHelper()
            cameraHelper!!.attach(this)
        } else {
            cameraHelper?.release()
        }

    }

    /**
     * Blocks its thread on Glide's downloadOnly future, and Glide refuses that wait on the main
     * thread, so the caller must run it elsewhere; onSaveClick uses the IO scheduler. A failed
     * download shows the failure toast. If the context is gone, nothing is shown; otherwise
     * GalleryUtils.isSaved picks the toast, and every toast is posted to the main thread.
     */
    private fun downloadResultImage(imgUrl: String) {
        val futureTarget: FutureTarget<File> =
            Glide.with(this).downloadOnly().load(imgUrl).submit()
        val file = try {
            futureTarget.get()
        } catch (e: ExecutionException) {
            AndroidSchedulers.mainThread().scheduleDirect(::showSaveFailedToast)
            return
        }
        context ?: return
        if (GalleryUtils.isSaved(requireContext(), file)) {
            AndroidSchedulers.mainThread().scheduleDirect(::showSavedToast)
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(::showSaveFailedToast)
        }
    }

    /**
     * Shows the message text. A persistent message also resets the screen to preview, clearing the
     * cached results and, if a result was showing, the unlock.
     */
    private fun onMessage(msg: MessageData?) {
        msg?.let {
            NetworkUtils.showMessage(it.message)
            if (it.persistent) {
                resetToPreview()
            }
        }
    }

    /**
     * Only RESULT is ever compared, in resetToPreview; the other two values are only assigned.
     */
    enum class ViewState {
        PREVIEW, LOADING, RESULT
    }

    companion object {
        /**
         * The request code matched against in onActivityResult.
         */
        private const val PICK_IMAGE_REQUEST = 1001
        /**
         * Side codes stored in pickTarget and pendingTarget; neither equals the defaults of 0 and
         * -1.
         */
        private const val FACES_MOTHER = 1
        private const val FACES_FATHER = 2

        /**
         * downloadResultImage schedules these toasts on the main thread rather than calling them
         * from its IO thread.
         */
        private fun showSavedToast(){
            ToastUtil.show(R.string.effect_picture_already_saved, 0)
        }
        private fun showSaveFailedToast(){
            ToastUtil.showText("保存失败")
        }
    }

}
