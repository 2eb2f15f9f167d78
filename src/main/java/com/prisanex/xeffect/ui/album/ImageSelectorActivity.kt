/*
 * Lets the user pick one or more images from the device's albums and then either passes them to
 * the next screen or returns the first one to the caller. Intent extras configure the shared
 * ImageSelectorViewModel first; its three adapters then back the photo grid, the selected-photos
 * strip and the album list. Clicks, observers and permission callbacks all receive this activity
 * as their host. A bottom ad manager is attached in onCreate, reloaded in onResume and released in
 * onDestroy. The album panel slides in and out using two animator sets that are built once and
 * reused.
 */
package com.prisanex.xeffect.ui.album

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.image_selector.ImageSelectorAdMgr
import app.feature.event.model.ImageItem
import app.feature.event.AlbumSelectAction
import app.feature.event.ImageClickAction
import app.feature.event.SelectImageAction
import com.prisanex.xeffect.ui.album.data.VideoTemplateData
import com.prisanex.xeffect.ui.effect.EffectChooseActivity
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import com.prisanex.xeffect.ui.mine.creation.PreviewActivity
import com.prisanex.xeffect.ui.result.EffectResultActivity
import com.yanzhenjie.permission.AndPermission

import core.app.main.common.host.ActivityHost
import core.app.main.report.StatisticReporter
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import core.app.main.ui.album.PermissionDenyCallback
import core.app.main.ui.album.PermissionRequestCallback
import core.app.main.ui.album.SelectedLayoutRunnable
import core.app.main.bus.events.StopEvent
import com.common.kit.util.MediaUtils
import com.prisanex.xeffect.ve.VETemplateEditActivity
import core.app.main.ui.album.StopEventSubscriber
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import com.nordelor.task.core.ad.AdListener
import com.nordelor.base.bus.EventBus as RxEventBus
import core.lib.base.util.ActivityUtils
import core.sdk.common.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.image_selector_activity.*

import unnamed.AdStateObserver
import unnamed.ViewModelObserver

import java.io.File
import java.lang.ref.WeakReference

/**
 * Passes itself as the host to every observer, action and callback object created in onCreate.
 */
class ImageSelectorActivity : AppCompatActivity(), ActivityHost {

    /**
     * Both builders write the same extra keys that onCreate reads back.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context,
                  effectType: Int = -1,
                  maxSelectCapacity: Int = 1,
                  videoTemplateData: VideoTemplateData? = null) {
            // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as the
            // application. Leaving effectType at -1 makes the done button open
            // EffectChooseActivity.
            context.startActivity(Intent(context, ImageSelectorActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("key_effect_type", effectType)
                putExtra("key_max_select_count", maxSelectCapacity)
                putExtra("key_video_template_data", videoTemplateData)
            })
        }

        /**
         * Fixes the maximum at 1 and sets key_start_for_result, which onCreate stores in
         * multiSelect. The done button then returns the first image as a file Uri string instead
         * of starting another screen.
         */
        fun createForResultIntent(context: Context, effectType: Int) = Intent(context, ImageSelectorActivity::class.java).apply {
            putExtra("key_effect_type", effectType)
            putExtra("key_max_select_count", 1)
            putExtra("key_start_for_result", true)
        }
    }

    /**
     * Assigned at the start of onCreate, before any listener or observer that reads it is
     * registered.
     */
    lateinit var viewModel: ImageSelectorViewModel

    /**
     * Carries the TaskData of each loaded bottom ad to AdStateObserver(1, this). Like any
     * LiveData, it delivers only while the activity is at least started.
     */
    private val selectionLiveData = MutableLiveData<TaskData>()

    /**
     * Added to the bottom ad manager in onCreate and removed in onDestroy, so each add has a
     * matching remove.
     */
    private val adCallback = object : AdListener() {
        override fun onAdLoaded(level: Int, taskData: TaskData, hasMoreLoadTask: Boolean, taskConfig: TaskConfig) {
            selectionLiveData.value = taskData
        }

        // A clicked ad is flagged, destroyed and immediately replaced by a new load request.
        override fun onAdClicked(taskConfig: TaskConfig, taskData: TaskData) {
            taskData.isClicked = true
            taskData.destroy()
            ImageSelectorAdMgr.getBottomAdMgr().loadAd(this@ImageSelectorActivity)
        }

        // Hiding the container matters later: onResume loads a new ad only when the container is
        // not VISIBLE.
        override fun onAdClosed(taskConfig: TaskConfig, taskData: TaskData) {
            image_selector_fl_ad_container.visibility = View.GONE
        }
    }


    /**
     * Stays null unless the activity was started with template data. It supplies reportId for the
     * entry statistic and templateId for the done route.
     */
    private var videoTemplateData: VideoTemplateData? = null

    /**
     * StopEvent subscription, disposed in onDestroy.
     */
    private var subscription: Disposable? = null

    /**
     * Built on the first tap of the album entrance and reused afterwards, so it keeps the album
     * card height measured at that moment.
     */
    private var albumShowAnimator: AnimatorSet? = null

    /**
     * Built on the first hide and reused, with the same height capture as the show animator.
     */
    private var albumHideAnimator: AnimatorSet? = null

    /**
     * Slides the album card up by its own height, fades the root out and turns the arrow back from
     * 180 to 0. Only the slide is set to 200 ms; the fade and the rotation keep the default
     * animator duration. The root becomes GONE only when the set ends, and that GONE state is what
     * the album entrance and onBackPressed check.
     */
    fun hideAlbum() {
        if (albumHideAnimator == null) {
            val contentTranslationAnimator = ObjectAnimator.ofFloat(image_selector_cv_album,
                    "translationY", 0f, -image_selector_cv_album.height.toFloat()).apply { duration = 200 }
            val rootFadeInAnimator = ObjectAnimator.ofFloat(image_selector_fl_album_root, "alpha", 1f, 0f)
            val arrowRotation = ObjectAnimator.ofFloat(image_selector_iv_down_arrow, "rotation", 180f, 0f)
            albumHideAnimator = AnimatorSet().apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        image_selector_fl_album_root.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                interpolator = AccelerateInterpolator()
                play(contentTranslationAnimator).with(rootFadeInAnimator).with(arrowRotation)
            }
        }
        albumHideAnimator?.start()
    }

    /**
     * Result code 1 is handled before the switch. For request 104 the returned data is forwarded
     * to this activity's caller as RESULT_OK and the activity finishes; for any other request that
     * code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            if (requestCode == 104) {
                setResult(RESULT_OK, data)
                finish()
            }
            return
        }
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                // Reads back from the preview screen the index and item that were shown there. A
                // missing index or -1 changes nothing.
                102 -> {
                    val selectedIndex = data?.getIntExtra("key_preview_index", -1)
                    if (selectedIndex == null || selectedIndex == -1) {
                        return
                    }

                    val imageItem = data?.getParcelableExtra<ImageItem?>("key_preview_image_item")
                    if (imageItem != null && imageItem.isSelected) {
                        // The item is looked up again in album 0 of the loader rather than taken
                        // from the intent, so the index must lie within album 0's images. The
                        // returned item's isSelected flag decides whether it is added or removed.
                        viewModel.addItem(viewModel.albumLoader.getAlbum(0)?.images?.get(selectedIndex))
                    } else if (imageItem != null && !imageItem.isSelected) {
                        viewModel.removeItem(viewModel.albumLoader.getAlbum(0)?.images?.get(selectedIndex))
                    }
                }
                // Storage is reloaded after returning from request 101 or 103, but only if read
                // permission has been granted by then.
                101, 103 -> {
                    if (AndPermission.hasPermissions(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        viewModel.loadAllAlbumImages(applicationContext)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_selector_activity)
        viewModel = ViewModelProvider(this).get(ImageSelectorViewModel::class.java)
        // A missing extra defaults to a maximum of 8, whereas start defaults it to 1.
        viewModel.maxSelectCount = intent?.getIntExtra("key_max_select_count", 8) ?: 8
        viewModel.sourceType = intent?.getIntExtra("key_effect_type", -1) ?: -1
        viewModel.multiSelect = intent?.getBooleanExtra("key_start_for_result", false) ?: false
        videoTemplateData = intent?.getParcelableExtra("key_video_template_data")

        ActivityUtils.transparentStatusBar(this)
        ActivityUtils.statusBarLightMode(this)
        ActivityUtils.fitStatusBar(this, image_selector_title_bar)

        // In single-pick mode the selected strip and the camera icon in the grid are both hidden.
        if (viewModel.maxSelectCount == 1) {
            image_selector_rl_selected.visibility = View.GONE
            viewModel.imageAdapter.isShowIconCamera = false
        } else {
            image_selector_rl_selected.visibility = View.VISIBLE
            viewModel.imageAdapter.isShowIconCamera = true
        }

        // image list
        image_selector_rv_photo.layoutManager =
                GridLayoutManager(baseContext, 4)
        image_selector_rv_photo.adapter = viewModel.imageAdapter

        // selected photo list
        image_selector_selected_photos.layoutManager = LinearLayoutManager(baseContext, RecyclerView.HORIZONTAL, false)
        image_selector_selected_photos.adapter = viewModel.selectedAdapter
        // Fills the tips text with the maximum count and zero selected.
        image_selector_tv_tips.text = String.format(getString(R.string.image_selector_tips), viewModel.maxSelectCount, 0)
        // View.post queues the runnable, so it runs once the strip view is attached.
        image_selector_rl_selected.post(SelectedLayoutRunnable(this))

        // album list
        image_selector_rv_album.layoutManager = LinearLayoutManager(baseContext)
        image_selector_rv_album.adapter = viewModel.albumAdapter

        // report has entry
        videoTemplateData?.reportId?.let {
            val builder = StatisticBuilderFactory.newStatisticBuilder()
            builder.operation = "picture_f000"
            builder.statusValue = it
            builder.build().sendStatistic()
        }

        image_selector_tv_back.setOnClickListener {
            onBackPressed()
        }

        // With no selection the button does nothing.
        image_selector_tv_done.setOnClickListener {
            if (viewModel.selectedItems.isEmpty()) {
                return@setOnClickListener
            }
            val multiSelect = viewModel.multiSelect
            if (multiSelect) {
                val intent = Intent()
                // The path is force-unwrapped, so a selected item with a null path throws here.
                intent.putExtra("key_img_url", Uri.fromFile(File(viewModel.selectedItems[0].path!!)).toString())
                setResult(RESULT_OK, intent)
                finish()
            } else {
                val templateId = videoTemplateData?.templateId
                // Source type 5 with a known templateId passes every selected path to the template
                // editor. The paths go in selectedItems order, and the template folder is derived
                // from the templateId.
                if (viewModel.sourceType == 5 && templateId != null) {
                    // the photos go into the video template, in the order they were picked
                    VETemplateEditActivity.start2(this, MediaUtils.getTemplateFolder(templateId),
                            viewModel.selectedItems.map { it.path!! }.toTypedArray(), templateId)
                } else if (viewModel.sourceType == -1) {
                    // go to EffectChooseActivity
                    EffectChooseActivity.start(this,
                            Uri.fromFile(File(viewModel.selectedItems[0].path!!)).toString())
                } else {
                    EffectResultActivity.launch(this,
                            viewModel.sourceType,
                            Uri.fromFile(File(viewModel.selectedItems[0].path!!)).toString())
                }

                // Only this branch reports; the result-return branch sends nothing. For example,
                // source type 2 reports "2", source type 1 reports "3", and types 5, -1 or any
                // unlisted type report "9".
                StatisticReporter.reportImageSelected(
                        when (viewModel.sourceType) {
                            0 -> {
                                "1"
                            }
                            1 -> {
                                "3"
                            }
                            2 -> {
                                "2"
                            }
                            3 -> {
                                "4"
                            }
                            4 -> {
                                "5"
                            }
                            6 -> {
                                "10"
                            }
                            else -> {
                                "9"
                            }
                        }
                )
            }
        }

        // consume clicks so they don't reach the views below
        image_selector_rl_selected.setOnClickListener { }

        // The mask consumes taps so they do not fall through to the views beneath.
        image_selector_content_mask_view.setOnClickListener { }

        // The panel opens only from GONE. The root is set VISIBLE first so that the fade-in from
        // alpha 0 can be seen; the show set has no end listener.
        image_selector_ll_album_entrance.setOnClickListener {
            if (image_selector_fl_album_root.visibility == View.GONE) {
                image_selector_fl_album_root.visibility = View.VISIBLE
                if (albumShowAnimator == null) {
                    val contentTranslationAnimator = ObjectAnimator.ofFloat(image_selector_cv_album,
                            "translationY", -image_selector_cv_album.height.toFloat(), 0f).apply { duration = 200 }
                    val rootFadeInAnimator = ObjectAnimator.ofFloat(image_selector_fl_album_root, "alpha", 0f, 1f)
                    val arrowRotation = ObjectAnimator.ofFloat(image_selector_iv_down_arrow, "rotation", 0f, 180f)
                    albumShowAnimator = AnimatorSet().apply {
                        interpolator = AccelerateInterpolator()
                        play(contentTranslationAnimator).with(rootFadeInAnimator).with(arrowRotation)
                    }
                }
                albumShowAnimator?.start()
            }
        }

        image_selector_fl_album_root.setOnClickListener {
            hideAlbum()
        }

        // The selection and loading states are routed to ViewModelObserver instances with ids 0
        // and 1.
        viewModel.selectedState.observe(this, ViewModelObserver(0, this))

        viewModel.loadingState.observe(this, ViewModelObserver(1, this))

        viewModel.albumAdapter.onItemClickListener = AlbumSelectAction(this)

        // image list item click: the camera entry, or the photo taken at once or previewed
        viewModel.imageAdapter.onItemClickListener = ImageClickAction(this)

        // A double tap goes to SelectImageAction, separately from the single-tap handler.
        viewModel.imageAdapter.onItemDoubleClickListener = SelectImageAction(this)

        // Removing an item from the strip uses the same viewModel.removeItem path as a deselect
        // from the preview screen.
        viewModel.selectedAdapter.onRemoveItemListener = object : SelectedAdapter.OnRemoveItemListener {
            override fun onRemoveItem(imageItem: ImageItem) {
                viewModel.removeItem(imageItem)
            }
        }
        // BottomAdMg
        ImageSelectorAdMgr.currentActivity = WeakReference(this)
        // The ad manager is given a weak reference to this activity, this lifecycle, the
        // application's activity callbacks and two LiveData observers before any ad is requested.
        lifecycle.addObserver(ImageSelectorAdMgr)
        App.getInstance().registerActivityLifecycleCallbacks(ImageSelectorAdMgr.activityWatcher)
        ImageSelectorAdMgr.resultData.observe(this, AdStateObserver(0, this))
        ImageSelectorAdMgr.getBottomAdMgr().addAdListener(adCallback)
        selectionLiveData.observe(this, AdStateObserver(1, this))
        // Images load at once if read permission is already held. Otherwise the runtime request
        // hands the outcome to PermissionRequestCallback or PermissionDenyCallback.
        if (AndPermission.hasPermissions(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // access image item
            viewModel.loadAllAlbumImages(applicationContext)
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(PermissionRequestCallback(this))
                    .onDenied(PermissionDenyCallback(this))
                    .start()
        }

        // event bus: stop
        subscription = RxEventBus.getInstance().toObservable(StopEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StopEventSubscriber(this))
        // album entry statistic
        val entrance = when (viewModel.sourceType) {
            -1 -> {
                "9"
            }
            0 -> {
                "1"
            }
            1 -> {
                "3"
            }
            2 -> {
                "2"
            }
            3 -> {
                "4"
            }
            4 -> {
                "5"
            }
            6 -> {
                "10"
            }
            else -> {
                "-1"
            }
        }
        // The entrance mapping differs from the done button's: here -1 gives "9", while type 5 and
        // any unlisted type give "-1".
        val builder = StatisticBuilderFactory.newStatisticBuilder()
        builder.operation = "album_f000"
        builder.entrance = entrance
        builder.build().sendStatistic()
    }

    /**
     * The StopEvent subscription is disposed and the ad listener removed before the ad manager is
     * released, then super runs last.
     */
    override fun onDestroy() {
        subscription?.dispose()
        ImageSelectorAdMgr.getBottomAdMgr().removeAdListener(adCallback)
        ImageSelectorAdMgr.getBottomAdMgr().release()
        super.onDestroy()
    }

    /**
     * Requests an ad only when the container is not already showing one. Source type 5 never loads
     * an ad and keeps the container GONE.
     */
    override fun onResume() {
        super.onResume()
        if (image_selector_fl_ad_container.visibility != View.VISIBLE) {
            // BottomAdMg
            if (viewModel.sourceType != 5) {
                ImageSelectorAdMgr.getBottomAdMgr().loadAd(this)
            } else {
                image_selector_fl_ad_container.visibility = View.GONE
            }
        }
    }

    /**
     * Back first closes an open album panel and needs a second press to leave the activity. While
     * the hide animation is running the root is still VISIBLE, so another press starts hideAlbum
     * again.
     */
    override fun onBackPressed() {
        if (image_selector_fl_album_root.visibility == View.VISIBLE) {
            hideAlbum()
            return
        }
        super.onBackPressed()

    }
}
