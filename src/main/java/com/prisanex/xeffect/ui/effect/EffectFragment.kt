/*
 * Hosts the effects home screen: a three-column grid of banner and card entries that opens the
 * matching editor, wallpaper or video screen when tapped. onLazyInitView does all setup once: it
 * wires the adapter to EffectViewModel's item list, installs click handlers, observes view-model
 * LiveData, registers a reward handler on rxEventListener, and sets `initialized` last.
 * onSupportVisible and onSupportInvisible resume or pause every cached video player and the
 * banner's current video, and reload data only after that setup has run. The bottom banner ad is
 * driven by bottomBannerAdCallback and released in onDestroy.
 */
package com.prisanex.xeffect.ui.effect

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.common.ui.router.Router
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import com.nordelor.task.core.ad.AdListener
import com.nordelor.base.bus.EventBus
import com.nordelor.base.ui.BaseFragment
import com.nordelor.base.utils.ClickThrottle
import com.common.base.util.NetworkUtils
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import com.nordelor.libcoolmoney.api.QuaveRixServices
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.api.lottery.LotteryState
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.libcoolmoney.rx.CoolRx
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.games.common.ReceiveCoinDialog
import com.nordelor.libcoolmoney.ui.moneybox.NewUserMoneyBoxDialog
import com.nordelor.libcoolmoney.ui.withdraw.NewUserBoxTask
import com.media.player.utils.MediaConfig
import com.common.kit.util.MediaUtils
import com.media.player.view.PlayerActivity
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.config.remote.ConfigReader
import base.app.effect.config.remote.RemoteConfig
import app.core.xeffect.ui.ad.AdLoader
import com.prisanex.xeffect.function.money.FeatureGate
import app.Tracker
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.prisanex.xeffect.ui.effect.entranceunlock.EntranceUnlockMgr
import com.prisanex.xeffect.ui.home.MainPageAdapter
import com.prisanex.xeffect.ui.home.VideoConfig
import com.prisanex.xeffect.ui.home.VideoPlayerCache
import com.prisanex.xeffect.ui.home.data.BannerData
import com.prisanex.xeffect.ui.home.data.BannerItem
import com.prisanex.xeffect.ui.home.data.CardItem
import com.prisanex.xeffect.ui.img2video.Img2VideoMainActivity
import com.prisanex.xeffect.ui.main.MainViewModel
import com.prisanex.xeffect.ui.money.RxEventListener
import com.prisanex.xeffect.ui.shortvideo.FunVideoActivity
import com.prisanex.xeffect.ui.wallpaper.ContentMapper
import com.prisanex.xeffect.ui.wallpaper.detail.WallpaperDetailActivity
import kotlinx.android.synthetic.main.fragment_effect.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EffectFragment : BaseFragment() {

    private lateinit var mViewModel: EffectViewModel

    private var mAdapter: MainPageAdapter? = null
    private var initialized: Boolean = false
    private lateinit var mEntranceUnlockMgr: EntranceUnlockMgr
    private var mVideoConfig: VideoConfig? = null
    private var mBannerAd: AdLoader? = null
    private var bannerContainer: FrameLayout? = null
    /**
     * One throttle shared by both click handlers, so a banner tap and a card tap share the same
     * suppression state.
     */
    private val clickThrottle = ClickThrottle(500)

    private val mRewardCallback = EventBus()
    /**
     * Events posted on mRewardCallback reach rxEventListener, which dispatches TaskEvents to
     * handlers added with register.
     */
    private val rxEventListener = RxEventListener(TaskEvent::class.java, mRewardCallback)

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        val app = App.getApp()
        val viewModelProvider = ViewModelProvider.AndroidViewModelFactory(app)
        mViewModel = ViewModelProvider(this, viewModelProvider).get(EffectViewModel::class.java)

        // The adapter shares mViewModel.items by reference, so later addAll calls on that list
        // need a notify call on the adapter to be displayed.
        rxEventListener.bind(this)

        // 列表数据展示
        mAdapter = MainPageAdapter(mViewModel.items, lifecycle)
        val gridLayoutManager = GridLayoutManager(context, 3)
        main_rv_content.layoutManager = gridLayoutManager
        main_rv_content.adapter = mAdapter

        (main_rv_content.itemAnimator as SimpleItemAnimator?)?.apply {
            // With change animations off, item updates redraw in place instead of cross-fading
            // between old and new views.
            supportsChangeAnimations = false
        }

        MediaConfig.setThreshold(-4)
        Router.setPlayerActivity(PlayerActivity::class.java)
        val viewWidth = MediaUtils.screenWidth(context!!)
        mVideoConfig = VideoConfig(R.id.video_item_video_view, 0, viewWidth)
        Tracker.track("1")

        main_rv_content.addOnScrollListener(ScrollListener(this))

        // The lambdas read mEntranceUnlockMgr only when a tap arrives, which happens after this
        // method has assigned it further down.
        mAdapter?.itemClickListener = { data: BannerItem ->
            if (!clickThrottle.isThrottled()) {
                val activity = activity
                if (activity != null) {
                    // A tabType such as "wallpaper_x" opens the wallpaper detail screen and,
                    // falling to the else branch below, is tracked with position "1".
                    if (data.tabType!!.startsWith("wallpaper")) {
                        WallpaperDetailActivity.start(activity, ContentMapper.toWallpaper(data.content!!), "1", -1)
                    } else {
                        val effectType = tabTypeOf(data.tabType)
                        // handleEffectEntranceClick returning true means the unlock manager took
                        // over the click, so the image selector is not opened.
                        if (!mEntranceUnlockMgr.handleEffectEntranceClick(activity, effectType, 0)) {
                            ImageSelectorActivity.start(activity, tabTypeOf(data.tabType))
                        }
                    }
                }
                // The string keys agree with tabTypeOf and the card table below: "hair" maps to
                // type 3 and card type 3 also tracks as "4".
                val trackPosId = when (data.tabType) {
                    "cutout" -> "7"
                    "filter" -> "3"
                    "hair" -> "4"
                    "young" -> "10"
                    "cartoon" -> "2"
                    else -> "1"
                }
                Tracker.trackClick(trackPosId, "2")
            }
        }
        mAdapter?.cardClickListener = { data: CardItem ->
            if (!clickThrottle.isThrottled()) {
                val activity = activity
                if (activity != null) {
                    if (!mEntranceUnlockMgr.handleEffectEntranceClick(activity, data.type, 0)) {
                        // Types 4, 5 and 7 open dedicated screens and every other type goes to the
                        // image selector with that type, so card 4 opens CutoutActivity and is
                        // tracked as "7".
                        when (data.type) {
                            4 -> {
                                CutoutActivity.start(activity, null)
                            }
                            5 -> {
                                activity.startActivity(Intent(activity, Img2VideoMainActivity::class.java))
                            }
                            7 -> {
                                val intent = Intent(activity, FunVideoActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            }
                            else -> {
                                ImageSelectorActivity.start(activity, data.type)
                            }
                        }
                    }
                }
                val trackPosId = when (data.type) {
                    1 -> "3"
                    2 -> "2"
                    3 -> "4"
                    4 -> "7"
                    5 -> "8"
                    6 -> "10"
                    7 -> "11"
                    else -> "1"
                }
                Tracker.trackClick(trackPosId, "1")
            }
        }

        mViewModel.sectionData.observe(this, SectionObserver(this))
        mViewModel.noticeData.observe(this, NoticeObserver(this))
        mViewModel.bannerData.observe(this, BannerObserver(this))
        mViewModel.extraData.observe(this, ExtraObserver(this))
        new_user_entry.setOnClickListener(NewUserEntryClick(this))

        // 广告开关未打开时关闭列表的加载更多
        if ("channel" != "market" && "dev" != "market") {
            // Load-more stays enabled only when the remote value is exactly "1"; any other value,
            // including a missing one, turns it off.
            if ("1" != ConfigReader.getInstance(App.getContext()).getString(848, "other_ad_switch")) {
                mAdapter?.loadMoreModule?.isEnableLoadMore = false
            }
        }

        // Cached items are shown at once, and refresh then replaces them with current data through
        // the observers set up above.
        mViewModel.items.addAll(mViewModel.cachedItems)
        mAdapter?.notifyDataSetChanged()
        mViewModel.refresh()

        mEntranceUnlockMgr = EntranceUnlockMgr(context!!, 8)
        mEntranceUnlockMgr.bindLifecycle(this)
        // Runs the task's reward claim when a TaskEvent is delivered; on an error no dialog is
        // shown.
        rxEventListener.register(11) { event: TaskEvent ->
            event.task.obtainReward(QuaveRixRepo(QuaveRixServices.get())) { result, error ->
                if (error != null) {
                    if (error is LotteryApiException) {
                        error.code
                    }
                } else {
                    val ctx = activity
                    // A null activity makes this comparison false, so the dialog is skipped both
                    // when detached and when finishing.
                    if (ctx?.isFinishing == false) {
                        val vm = ViewModelProvider(ctx).get(MainViewModel::class.java)
                        val dialog = ReceiveCoinDialog(ctx, vm.dailyRecAdMgr, "9")
                        // With no first award content the dialog shows "0".
                        val amount = result?.firstAward?.content ?: "0"
                        dialog.showCoin(amount)
                        dialog.onDismiss = { }
                        event.task.let {
                            if (it is NewUserBoxTask) {
                                // After the reward is shown, the box task's pending result
                                // subscription is disposed.
                                CoolRx.dispose(it.pendingResult)
                            }
                        }
                    }
                }
            }
        }

        // With the gate off, the new-user entry is hidden and the lottery state is not observed.
        if (FeatureGate.shared.isEnabled()) {
            val vm = CoolViewModelProvider().get(CoolViewModel::class.java)
            val loState = vm.lotteryState
            loState.observe(this, BannerTaskObserver(vm, this))
        } else {
            new_user_entry.visibility = View.GONE
        }
        // Set last, so onSupportVisible skips view-model work until mViewModel, the lateinit
        // field, has been assigned.
        initialized = true
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Pauses every player held in VideoPlayerCache, skipping entries without a player, and
        // then the banner video at the carousel's current index.
        if (VideoPlayerCache.players.size > 0) {
            for ((key, _) in VideoPlayerCache.players) {
                if (VideoPlayerCache.get(key).player() != null) {
                    VideoPlayerCache.get(key).player().onVideoPause()
                }
            }
        }
        mAdapter?.let {
            (it.bannerItemBinder.videoControl.views[it.bannerItemBinder.videoControl.currentIndex] as GSYBaseVideoPlayer?)?.onVideoPause()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (initialized) {
            // needsRefresh triggers a full refresh, and the banner check below can also call load
            // on the same visit.
            if (mViewModel.needsRefresh) {
                mViewModel.refresh()
            }
            // The banner check runs only when the first list item is a BannerData; an empty list
            // or another item type there skips it.
            val first = mViewModel.items.getOrNull(0) as? BannerData
            if (first != null) {
                // load runs when pickItem returns nothing or an item whose style is not 2, so a
                // banner already holding a style-2 item is left as is.
                val data = MediaUtils.pickItem(first.items, 2)
                if (data == null || data.style != 2) {
                    mViewModel.load()
                }
            }
        }
        // The resume loop mirrors onSupportInvisible, so videos paused on hide start again when
        // the page returns.
        if (VideoPlayerCache.players.size > 0) {
            for ((key, _) in VideoPlayerCache.players) {
                if (VideoPlayerCache.get(key).player() != null) {
                    VideoPlayerCache.get(key).player().onVideoResume()
                }
            }
        }
        mAdapter?.let {
            (it.bannerItemBinder.videoControl.views[it.bannerItemBinder.videoControl.currentIndex] as GSYBaseVideoPlayer?)?.onVideoResume(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect, container, false)
    }

    override fun onDestroy() {
        // The listener is removed before destroy so no callback reaches the fragment while the ad
        // tears down; nulling mBannerAd makes later callbacks no-ops.
        mBannerAd?.removeAdListener(bottomBannerAdCallback)
        mBannerAd?.destroy()
        mBannerAd = null
        // Clears the shared player cache so players from this page are not resumed by a later
        // visit.
        VideoPlayerCache.clear()
        super.onDestroy()
    }

    /**
     * Converts a banner tab string into the integer effect type used by the card handler and
     * EntranceUnlockMgr; "aging" and any unknown string both give 0.
     */
    private fun tabTypeOf(tabType: String): Int {
        return when (tabType) {
            "filter" -> 1
            "hair" -> 3
            "cutout" -> 4
            "young" -> 6
            "aging" -> 0
            "cartoon" -> 2
            else -> 0
        }
    }

    /**
     * Casts each emitted value to LotteryState; only status 2 leads to observing the stateData of
     * the task fetched with 50, and a null task is ignored.
     */
    class BannerTaskObserver<T> (
        private val coolViewModel: CoolViewModel,
        private val fragment: EffectFragment): Observer<T> {

        override fun onChanged(ls: T?) {
            val loState: LotteryState? = (ls as LotteryState?)
            if (loState != null && loState.status == 2) {
                val task = coolViewModel.getTask(50)
                task?.stateData?.observe(fragment, TaskStateObserver(this))
            }
        }
    }

    /**
     * Click action for the new-user money box dialog, built with the fragment so it can pass the
     * fragment's reward bus to the task.
     */
    class NewUserDialogAction(
        private val fragment: EffectFragment,
        private val task: AbsTask,
        private val activity: FragmentActivity,
        private val newUserMoneyBoxDlg: NewUserMoneyBoxDialog
    ): Function0<Unit> {
        override fun invoke() {
            // When offline it shows a toast and returns without dismissing, leaving the dialog
            // open for another try.
            if (!NetworkUtils.isConnected(App.getContext())) {
                Router.showToast(R.string.quaverix_net_work_error)
                return
            }

            if (task is NewUserBoxTask) {
                // openBox gets mRewardCallback, the bus rxEventListener listens on, and 11, the
                // same value used in register above, so its reward reaches that handler.
                task.openBox(activity, null, 11, "3", fragment.mRewardCallback)
            }

            // Any connected click dismisses the dialog, even for a task that is not a
            // NewUserBoxTask.
            newUserMoneyBoxDlg.dismiss()
        }
    }

    /**
     * Listener for the bottom banner ad: a click requests a new ad, a load shows it in
     * bannerContainer, and a failure hides the container.
     */
    private val bottomBannerAdCallback: AdListener = object : AdListener() {
        override fun onAdClick(configuration: TaskConfig, data: TaskData) {
            // The reload runs on the main thread inside viewModelScope, so it is cancelled once
            // the view model is cleared.
            mViewModel.viewModelScope.launch(Dispatchers.Main) {
                mBannerAd?.loadAd()
            }
        }

        override fun onAdLoaded(list: List<TaskData>?, e: Exception?) {
            // Old ad views are removed first so each load leaves a single ad in the container,
            // full width and centered.
            bannerContainer?.removeAllViews()
            bannerContainer?.visibility = View.VISIBLE
            val Frame = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            Frame.gravity = Gravity.CENTER
            mBannerAd?.showAd(bannerContainer, Frame)
        }

        override fun onAdFail(code: Int, message: String?, configuration: TaskConfig) {
            bannerContainer?.visibility = View.GONE
        }
    }

    /**
     * Returns the remote "page_ad" integer, or 100 when the config has no value.
     */
    object PageAdCountProvider : Function0<Int> {
        override fun invoke(): Int {
            return RemoteConfig.instance.getInt(908, "page_ad", 100)
        }
    }
}
