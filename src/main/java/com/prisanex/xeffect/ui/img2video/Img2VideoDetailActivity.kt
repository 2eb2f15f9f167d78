/*
 * Shows the preview and title of one video template, works out whether it is locked, and moves on
 * to image selection for it. onCreate reads the template from the intent into
 * Img2VideoDetailViewModel. It then wires the view model's LiveData for unlock state, selector
 * requests and loading flags to the views, and routes LockEvent bus events to the view model. The
 * initial lock state is computed from the template and LockMgr, stored on the view model, and only
 * then applied to the make button. openImageSelector starts ImageSelectorActivity and finishes
 * this screen.
 */
package com.prisanex.xeffect.ui.img2video

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.common.kit.util.MediaUtils
import com.nordelor.base.bus.EventBus
import core.lib.base.util.ActivityUtils
import com.sdk.helper.ads.manager.AdHelper
import com.prisanex.xeffect.R
import common.app.base.ad.flow.ResultCallback
import com.prisanex.xeffect.ad.unlock.LockEvent
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.prisanex.xeffect.ui.album.data.VideoTemplateData
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.syrovio.xeffect.ui.home.MainVideoItem
import com.prisanex.xeffect.ui.home.data.VideoData
import app.feature.money.MoneyViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class Img2VideoDetailActivity : AppCompatActivity() , ResultCallback{
    private lateinit var mViewModel: Img2VideoDetailViewModel
    lateinit var moneyViewModel: MoneyViewModel
    var wallpaperEntrance: String? = null
    var needUnlock = false
    private var autoPlay = true
    private var adHelper: AdHelper? = null
    private val sourceName = "ShortVideo"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img2video_detail)
        mViewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(
                Img2VideoDetailViewModel::class.java
            )
        moneyViewModel = ViewModelProvider(this).get(MoneyViewModel::class.java)
        ActivityUtils.setTranslucentStatusBar(this)
        ActivityUtils.setLightStatusBar(this)
        ActivityUtils.addStatusBarPadding(this, findViewById<FrameLayout>(R.id.video_template_detail_rl_title))
        // The template arrives as a Parcelable under "key_video_template", as
        // Img2VideoMainActivity puts it. If it is absent, the preview, the statistic and the lock
        // check are all skipped and the title is set to null.
        mViewModel.video = intent.getParcelableExtra<VideoData>("key_video_template")
        wallpaperEntrance=intent.getStringExtra("key_wallpaper_entrance")
        mViewModel.video?.let {
            findViewById<MainVideoItem>(R.id.video_template_detail_item_view).setVideo(it.videoUri)
            findViewById<MainVideoItem>(R.id.video_template_detail_item_view).releaseVideo()
            findViewById<MainVideoItem>(R.id.video_template_detail_item_view).setMute(false)
            it.videoId?.let { videoId ->
                val statisticBuilder = StatisticBuilderFactory.create()
                statisticBuilder.operation = "detail_f000"
                statisticBuilder.target = videoId
                statisticBuilder.build().sendStatistic()
            }
        }
        findViewById<TextView>(R.id.video_template_detail_tv_title).text = mViewModel.video?.title
        // The make button hands the current template id to openImageSelector, which does nothing
        // for a null or empty id.
        findViewById<RelativeLayout>(R.id.video_template_detail_btn_make_layout).setOnClickListener { openImageSelector(mViewModel.video?.videoId) }
        findViewById<TextView>(R.id.video_template_detail_tv_back).setOnClickListener { finish() }
        findViewById<MainVideoItem>(R.id.video_template_detail_item_view).setLifecycleOwner(this)
        // Null values are ignored, and setUnlockState only changes the views for true.
        mViewModel.unlockLiveData.observe(this, { aBoolean -> aBoolean?.let { setUnlockState(it) } })
        // Any value posted here is treated as a template id and goes through the same checks as a
        // button tap.
        mViewModel.eventLiveData.observe(this, { content ->
            openImageSelector(content)
        })
        mViewModel.loadingLiveData.observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        // Both error values hide the loading view, so any error report ends the loading state.
        mViewModel.errorLiveData.observe(this, Observer {
            if (it) {
                hideLoading()
            } else {
                hideLoading()
            }
        })
        // Lock events are observed on the main thread and handled by LockEventConsumer with this
        // view model. The disposable goes into the view model's CompositeDisposable, which is
        // created here when still null.
        val disposable = EventBus.getInstance().toObservable(LockEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LockEventConsumer(mViewModel))
        if (disposable != null) {
            if (mViewModel.compositeDisposable == null) {
                mViewModel.compositeDisposable = CompositeDisposable()
            }
            mViewModel.compositeDisposable?.add(disposable)
        }
        val lockMgr = LockMgr.getInstance()
        val video = mViewModel.video
        val videoId = video?.videoId
        var needUnlock = false
        // With no template or no id the screen is treated as unlocked.
        if (video != null && videoId != null) {
            // Free templates, a disabled ad switch or a global unlock skip the per-template check
            if (!video.unLock && lockMgr.isAdSwitchOn() && !lockMgr.isEffectUnlocked()) {
                // For example, a template with unLock false, the ad switch on and no global unlock
                // asks LockMgr under "key_unlock_video_template" for that template id; the result
                // decides the button label.
                needUnlock = lockMgr.isLocked("key_unlock_video_template", videoId)
            }
        } else {
            needUnlock = false
        }
        // The result is kept on the view model before setUnlockState updates the views.
        mViewModel.needUnlock = needUnlock
        setUnlockState(mViewModel.needUnlock)
    }

    /**
     * Only true changes anything: the button gets the unlock label and the tip is hidden. False
     * leaves the views as they are, so it does not restore the default label.
     */
    private fun setUnlockState(needUnlock: Boolean) {
        if (needUnlock) {
            findViewById<TextView>(R.id.video_template_detail_btn_make).text =
            resources.getString(R.string.img2video_make_unlock)
            findViewById<TextView>(R.id.video_template_detail_tip).visibility = View.GONE
        }
    }

    fun openImageSelector(videoId: String?) {
        if (videoId.isNullOrEmpty()) {
            return
        }
        // MediaUtils gives the maximum number of images for this template; zero or less returns
        // early, and the screen stays open.
        val maxChooseNumber = MediaUtils.getMaxChooseNumber(videoId)
        if (maxChooseNumber <= 0) {
            return
        }
        // The template id in VideoTemplateData comes from the view model, so this throws
        // NullPointerException if no template was loaded, even when videoId is valid.
        ImageSelectorActivity.start(
            baseContext,
            5,
            maxChooseNumber,
            VideoTemplateData(mViewModel.video?.videoId ?: throw NullPointerException(), videoId)
        )
        // The detail screen closes once the selector has been started.
        finish()
    }

    private fun hideLoading() {
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.GONE
    }

    private fun showLoading() {
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.VISIBLE
    }
}
