/*
 * Shows one wallpaper passed in through the launch intent, gates it behind an unlock check, and
 * lets the user set it, save it or unlock it through an ad. initViews must run first: it creates
 * the lateinit view model and loads the wallpaper, entrance and tab position that initData and
 * initListeners read. initData computes the lock state into unlockLiveData. The observers
 * registered in initListeners turn that LiveData and the others into button, mask and loading
 * visibility. A true value on setWallpaperLiveData forwards the wallpaper either to
 * LiveWallpaperService or to LiveWallpaperChecker.show, depending on
 * LiveWallpaperChecker.isActive.
 */
package com.prisanex.xeffect.ui.wallpaper.detail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.nordelor.base.bus.EventBus as RxBus
import app.common.ui.image.transform.BlurTransformation as MaskTransformation
import core.lib.base.util.ActivityUtils
import base.util.ClickGuard as ClickThrottle
import core.sdk.common.util.ToastUtil
import com.bumptech.glide.Glide
import com.prisanex.xeffect.R
import common.app.base.ad.flow.ResultCallback
import com.prisanex.xeffect.ad.unlock.LockEvent
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import app.analytics.Analytics2 as StatisticLogger
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.prisanex.xeffect.ui.wallpaper.core.BaseSetWallpaperActivity
import com.prisanex.xeffect.ui.wallpaper.core.LiveWallpaperService
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.core.data.WallpaperData
import app.media.image.util.BitmapLoader as LiveWallpaperChecker
import com.yanzhenjie.permission.AndPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_wallpaper_detail.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.SetWallpaperAction

class WallpaperDetailActivity : BaseSetWallpaperActivity(), ResultCallback {

    /**
     * Entrance tag from the launch intent; while it is null, set requests are never forwarded.
     */
    var entrance: String? = null
    /**
     * Zero-based tab index from the intent, reported one-based in the unlock statistic.
     */
    var tabPosition = 0
    private lateinit var mViewModel: WallpaperDetailViewModel

    //500ms 内只统计一次设置成功
    var isSuccessHandling = false
    val clickThrottle = ClickThrottle()

    /**
     * 初始化数据
     */
    override fun initData() {
        val viewModel = mViewModel
        // LockEvent posts are handled on the main thread by LockEventConsumer. The subscription is
        // kept in the view model's CompositeDisposable, which is created here on first use, so it
        // belongs to the view model rather than to this activity.
        val disposable = RxBus.getInstance().toObservable(LockEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LockEventConsumer(viewModel))
        if (disposable != null) {
            if (viewModel.compositeDisposable == null) {
                viewModel.compositeDisposable = CompositeDisposable()
            }
            viewModel.compositeDisposable?.add(disposable)
        }
        val lockMgr = LockMgr.getInstance()
        val wallpaper = viewModel.wallpaper
        // A missing wallpaper or id counts as locked. A free wallpaper, or any wallpaper while
        // locking is disabled, counts as unlocked. Only a paid one with locking on asks LockMgr
        // under "key_unlock_wallpapers". Example: isFree false, lock enabled and an id not yet
        // unlocked gives false, which hides the set button and shows the mask.
        val unlocked = if (wallpaper != null && wallpaper.wallpaperId != null) {
            if (!wallpaper.isFree && lockMgr.isLockEnabled()) {
                lockMgr.isUnlocked("key_unlock_wallpapers", wallpaper.wallpaperId!!)
            } else {
                true
            }
        } else {
            false
        }
        viewModel.unlockLiveData.value = unlocked
    }

    /**
     * 初始化监听器
     */
    override fun initListeners() {
        wallpaper_btn_set.setOnClickListener {
            if (mViewModel.wallpaper != null) {
                val viewModel = mViewModel
                // Both permission outcomes go to SetWallpaperAction, with 0 or 1 and the same view
                // model.
                AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(SetWallpaperAction(0, viewModel))
                    .onDenied(SetWallpaperAction(1, viewModel))
                    .start()
                // The a000 statistic goes out right after the request starts, whatever the
                // permission result, and only when the wallpaper has an id.
                val wallpaperId = mViewModel.wallpaper?.wallpaperId
                if (wallpaperId != null) {
                    val builder = StatisticBuilderFactory.create()
                    builder.operation = "wallpaper_a000"
                    builder.target = wallpaperId
                    builder.build().sendStatistic()
                }
            }
        }
        title_bar_tv_back.setOnClickListener {
            onBackPressed()
        }
        title_bar_tv_save.setOnClickListener {
            // Throttled so that quick repeated taps start only one permission request and one save
            // statistic.
            if (!clickThrottle.isFastClick()) {
                val viewModel = mViewModel
                AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(SaveWallpaperAction(viewModel, null))
                    .onDenied(PermissionDeniedAction.INSTANCE)
                    .start()
                // A null wallpaper or id is passed on as null.
                StatisticLogger.onSave("5", mViewModel.wallpaper?.wallpaperId?.toInt())
            }
        }
        wallpaper_item_view.setLifecycleOwner(this)
        wallpaper_btn_unlock.setOnClickListener {
            val viewModel = mViewModel
            // Shows the ad with the view model's loadingState, which the observer below turns into
            // showing or hiding the loading view.
            viewModel.adHelper.show(this, viewModel.loadingState, 1)
            StatisticLogger.onUnlockClick("5")
            // Tab index 0 is reported as "1", index 2 as "3".
            val position = (tabPosition + 1).toString()
            val builder = StatisticBuilderFactory.create()
            builder.operation = "wallpaper_ad_tab"
            builder.tab = position
            builder.build().sendStatistic()
        }
        mViewModel.loadingState.observe(this, Observer { isShowing ->
            if (isShowing) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        mViewModel.unlockLiveData.observe(this, Observer { isUnlocked ->
            //解锁时显示设置按钮，否则显示遮罩
            if (isUnlocked) {
                enableSaveButton()
                wallpaper_btn_set.visibility = View.VISIBLE
            } else {
                disableSaveWithMask()
                wallpaper_btn_set.visibility = View.INVISIBLE
                // Lock exposure is logged each time a false value arrives, including the one
                // posted by initData.
                StatisticLogger.onLockShow("5")
            }
        })
        //设置wallpaper回调
        mViewModel.setWallpaperLiveData.observe(this, Observer { send ->
            if (send && mViewModel.wallpaper != null) {
                //分发设置事件
                if (entrance != null) {
                    // When the live wallpaper is active, the data goes straight to the service;
                    // otherwise LiveWallpaperChecker.show receives it. Both paths rely on entrance
                    // and wallpaper being non-null, which the checks above ensure.
                    if (LiveWallpaperChecker.isActive(baseContext)) {
                        LiveWallpaperService.sendSetWallpaper(
                            baseContext, WallpaperData(entrance!!, mViewModel.wallpaper!!)
                        )
                    } else {
                        LiveWallpaperChecker.show(this, WallpaperData(entrance!!, mViewModel.wallpaper!!))
                    }
                }
            }
        })
    }

    /**
     * 禁用保存按钮
     */
    private fun disableSaveWithMask() {
        title_bar_tv_save.isEnabled = false
        title_bar_tv_save.alpha = 0.3f
        wallpaper_fl_mask.visibility = View.VISIBLE

        // The mask image is the full resource loaded by Glide through MaskTransformation(50) and
        // shown inside the now visible mask layout.
        Glide.with(this)
            .load(mViewModel.wallpaper?.resUri)
            .transform(MaskTransformation(50))
            .into(wallpaper_iv_mask)
    }

    /**
     * 启用保存按钮
     */
    private fun enableSaveButton() {
        title_bar_tv_save.isEnabled = true
        title_bar_tv_save.alpha = 1.0f
        wallpaper_fl_mask.visibility = View.GONE
    }

    private fun showLoading() {
        loading_view.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loading_view.visibility = View.GONE
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        // Scoped to this activity through AndroidViewModelFactory, so the view model and the
        // disposables it holds outlive configuration changes.
        mViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(WallpaperDetailViewModel::class.java)

        ActivityUtils.setupWindow(this)
        ActivityUtils.setupStatusBar(this)
        ActivityUtils.fitStatusBar(this, wallpaper_title_bar)
        // Missing extras leave wallpaper null, entrance null and tabPosition 0. With no wallpaper
        // nothing is bound, no statistic is sent and initData reports it as locked.
        mViewModel.wallpaper = intent.getParcelableExtra("key_wallpaper")
        entrance = intent.getStringExtra("key_wallpaper_entrance")
        tabPosition = intent.getIntExtra("key_tab_position", 0)
        mViewModel.wallpaper?.let { wp ->
            wp.thumbUri = wp.resUri
            wallpaper_item_view.setWallpaper(wp)

            //f000 统计
            val wallpaperId = wp.wallpaperId
            if (wallpaperId != null) {
                val builder = StatisticBuilderFactory.create()
                builder.operation = "wallpaper_f000"
                builder.target = wallpaperId
                builder.build().sendStatistic()
            }
        }
    }

    override fun setWallpaperSuccess(success: Boolean) {
        if (success) {
            ToastUtil.showToast(getString(R.string.set_wallpaper_success))
            if (!isSuccessHandling) {
                isSuccessHandling = true
                //success 统计
                val wallpaperId = mViewModel.wallpaper?.wallpaperId
                if (wallpaperId != null) {
                    val builder = StatisticBuilderFactory.create()
                    builder.operation = "wallpaper_success"
                    builder.target = wallpaperId
                    builder.build().sendStatistic()
                }
                // The reset runs in a GlobalScope coroutine after a 500 ms sleep, so the main
                // thread is not blocked while the flag stays set.
                GlobalScope.launch {
                    Thread.sleep(500L)
                    isSuccessHandling = false
                }
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_wallpaper_detail

    companion object {
        @JvmStatic
        fun start(context: Context, wallpaper: Wallpaper, entrance: String, tabPosition: Int) {
            val intent = Intent(context, WallpaperDetailActivity::class.java)
            intent.putExtra("key_wallpaper", wallpaper)
            intent.putExtra("key_wallpaper_entrance", entrance)
            intent.putExtra("key_tab_position", tabPosition)
            // NEW_TASK lets callers pass a non-Activity context, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
