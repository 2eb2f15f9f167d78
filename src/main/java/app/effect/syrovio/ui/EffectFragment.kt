/*
 * Builds the home grid of photo effects: a banner row at list position 0 followed by a
 * three-column group of effect tiles, plus a bottom banner ad and a new-user reward entry.
 * initView must run first, because it creates the view model, adapter, ad manager and the two-item
 * list that every other method reads. The view model pushes its results through four LiveData
 * streams, and the companion helpers turn them into in-place edits of the banner entries and
 * adapter refreshes. The visibility and destroy callbacks resume, pause and release the shared
 * video players that the list's rows use.
 */
package app.effect.syrovio.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.airbnb.lottie.LottieAnimationView
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.effect.entranceunlock.EntranceUnlockMgr
import com.syrovio.xeffect.ui.guide.UserGuideMgr
import com.prisanex.xeffect.ui.money.RxEventListener
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.prisanex.xeffect.R
import common.util.AppGlobals
import app.ViewIds
import abtest.AbTestManager
import app.ad.AdProvider
import app.effect.core.ad.AdSettings
import app.ad.banner.ActivityBannerAdManager
import app.ads.EffectTypes
import app.analytics.EventTracker
import app.effect.core.ui.list.EffectAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import app.effect.core.ui.list.EffectGroup
import app.effect.core.ui.list.VideoPlayerConfig
import app.effect.core.ui.list.VideoPlayerRegistry
import app.feature.result.BannerItem
import app.feature.result.BannerList
import app.effect.EffectItem
import app.feature.result.EffectData
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import adsdk.core.config.AdConfiguration
import core.sdk.ads.module.source.AdData
import adsdk.listener.AdListenerBase
import com.nordelor.base.ui.BaseFragment
import com.nordelor.base.bus.EventBus
import com.nordelor.base.utils.ClickThrottle
import com.nordelor.libcoolmoney.CoolViewModel as QuaveRixViewModel
import lib.suite.money.task.CoinTask
import app.shared.money.QuaveRixViewModelProvider
import app.shared.money.data.QuaveRixDataSource
import coolsdk.lib.money.net.result.Resource
import com.nordelor.libcoolmoney.event.TaskEvent
import app.shared.money.ui.dialog.CoinRewardDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Every companion helper reads mViewModel.items[0] as a BannerList, so that slot must hold the
 * banner row before any observer fires.
 */
class EffectFragment : BaseFragment() {

    /**
     * Created in initView and scoped to this fragment, so it lives across view re-creation as long
     * as the fragment itself does.
     */
    lateinit var mViewModel: EffectViewModel

    private var adapter: EffectAdapter? = null
    /**
     * Set only as the last step of initView; onResume and onVisible check it so they never touch
     * the ad manager or items before they exist.
     */
    private var initialized: Boolean = false
    /**
     * Created in initView with the fragment's context and bound to its lifecycle.
     */
    var entranceUnlockMgr: EntranceUnlockMgr? = null

    companion object {

        /**
         * A completed count of exactly 3 hides the entry; any other value, null included, shows
         * it, so 2 leaves the entry visible and 3 hides it.
         */
        private fun toggleNewUserEntry(activity: EffectFragment, dollars: Int?) {
            if (dollars == 3) {
                (activity.view?.findViewById<View>(ViewIds.new_user_entry) as LottieAnimationView).visibility = View.GONE
            } else {
                (activity.view?.findViewById<View>(ViewIds.new_user_entry) as LottieAnimationView).visibility = View.VISIBLE
            }
        }

        /**
         * Only a resource with status 2 leads to observing task 50's completed count, and each
         * count the task reports then toggles the new-user entry.
         */
        private fun observeCoinBalance(vm: QuaveRixViewModel, fragment: EffectFragment, result: Resource<*>?) {
            result?.also {
                if (it.status == 2) {
                    vm.getTask<CoinTask>(50)?.also { task ->
                        task.completedTimes?.observe(fragment, Observer {
                            toggleNewUserEntry(fragment, it)
                        })
                    }
                }
            }
        }

        /**
         * Maps a banner title to the effect id that the tiles in initView use, for example "young"
         * to 6 and "ACTION_BABY" to 11; any key not listed falls back to 0, the same id as
         * "aging".
         */
        fun indexForEffectKey(activity: EffectFragment, key: String): Int {
            return when (key) {
                "cutout" -> 4
                "filter" -> 1
                "ACTION_BABY" -> 11
                "hair" -> 3
                "aging" -> 0
                "young" -> 6
                "cartoon" -> 2
                "ONE_BUTTON_CHANGE" -> 10
                "hair_style" -> 8
                else -> 0
            }
        }

        /**
         * A null status, or any status other than End or Fail, is treated as a finished page, so
         * the adapter can request another one.
         */
        private fun handleLoadMoreStatus(activity: EffectFragment, status: LoadMoreStatus?) {
            when (status) {
                LoadMoreStatus.End -> activity.adapter?.loadMoreModule?.loadMoreEnd()
                LoadMoreStatus.Fail -> activity.adapter?.loadMoreModule?.loadMoreFail()
                else -> activity.adapter?.loadMoreModule?.loadMoreComplete()
            }
        }

        /**
         * The insert slot is the position of "3" in the navigation keys, or 2 when that key is
         * absent. An item is inserted only when the slot is inside the list and the entry already
         * there is not of type 2. For example, with slot 2 and entries [-1, x, y], y is not type
         * 2, so the new item goes in at 2. With slot 1 and only the placeholder entry, 1 < 1 fails
         * and nothing is inserted.
         */
        private fun insertBannerItem(activity: EffectFragment, resource: Resource<*>) {
            if (resource.status == 2) {
                val bannerList = (activity.mViewModel.items[0] as BannerList).entries
                var index = activity.mViewModel.navigationKeys.value!!.indexOf("3")
                if (index == -1) {
                    index = 2
                }
                val bannerItem = bannerList.getOrNull(index)
                if (bannerItem?.bannerType != 2) {
                    if (index < bannerList.size) {
                        bannerList.add(index, resource.data as BannerItem)
                    }
                }
                // Row 0 is redrawn even when nothing was inserted.
                activity.adapter?.notifyItemChanged(0)
            }

        }

        /**
         * The bridged list is indexed one higher than the banner entries: for position 3, banner
         * entry 2 is removed here and item 3 is removed there. That happens only when the entry is
         * of type 2, so the two lists stay aligned.
         */
        private fun onRemoveEffectPosition(activity: EffectFragment, integer: Int?) {
            integer?.also {
                val position = it
                val bannerList = (activity.mViewModel.items[0] as BannerList).entries
                val bannerItem: BannerItem? = bannerList.getOrNull(position - 1)
                if (bannerItem != null) {
                    if (bannerItem.bannerType == 2) {
                        bannerList.removeAt(position - 1)
                        activity.adapter?.binder?.dataBridge?.a?.also { list ->
                            list.removeAt(position)
                            activity.adapter?.binder?.dataBridge?.notifyItemRemoved(position)
                            //通知binder size改变
                            activity.adapter?.binder?.listener?.onSizeChange(list.size)
                        }
                    }
                }
                // Resetting the value to null means an observer that becomes active again receives
                // null, which the also-block ignores, instead of the old position being removed a
                // second time.
                activity.mViewModel.progressLive.value = null
            }
        }

        /**
         * A null list leaves the row and the activity binding untouched.
         */
        private fun onEffectListChanged(activity: EffectFragment, bannerList: BannerList?) {
            bannerList?.also {
                activity.mViewModel.items[0] = it
                activity.adapter?.notifyItemChanged(0)//固定更新
                // Throws if the fragment has no host activity when a result arrives.
                activity.mViewModel.attachActivity(activity.activity!!)
            }
        }

        /**
         * The click is always tracked, but the reward dialog opens only while the fragment has an
         * activity and task 50 exists.
         */
        private fun onNewUserEntryClick(activity: EffectFragment, view: View) {
            val vm = QuaveRixViewModelProvider().get(QuaveRixViewModel::class.java)
            val coinTask = vm.getTask<CoinTask>(50)
            activity.activity?.also { ctx ->
                if (coinTask != null) {
                    val dialog = CoinRewardDialog(ctx, "3")
                    // The listener keeps the task, host, fragment and dialog so it can act on the
                    // reward after the dialog closes.
                    dialog.coinRewardDialogListener = NewUserRewardListener(coinTask, ctx, activity, dialog)
                    dialog.show()
                }
            }

            EventTracker.trackClick("12", "1")
        }
    }

    /**
     * Spaces out clicks by at least 500 ms.
     */
    val clickThrottle: ClickThrottle = ClickThrottle(500L)
    val eventCallback = EventBus()
    /**
     * Forwards TaskEvent objects to the handlers added on this listener; initView registers it
     * with this fragment and then adds the handler for 11.
     */
    val coinEventListener = RxEventListener(TaskEvent::class.java, eventCallback)


    /**
     * Built in initView from the video view id and the network type read at that moment.
     */
    var videoPlayer: VideoPlayerConfig? = null

    private var bannerAdManager: ActivityBannerAdManager? = null
    private var adContainer: FrameLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // AndroidViewModelFactory lets EffectViewModel receive the Application, which is used
        // below for mViewModel.app strings.
        mViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(App.instance))[EffectViewModel::class.java]

        coinEventListener.register(this)

        // Create view.
        adapter = EffectAdapter(mViewModel.items, lifecycle)
        // Both flavours get the same white background; the other flavours keep the layout's own
        // background.
        if (EffectTypes.isQuwan) {
            (view?.findViewById<View>(ViewIds.container) as FrameLayout).setBackgroundColor(Color.WHITE)
        } else if (EffectTypes.isWanneng) {
            (view?.findViewById<View>(ViewIds.container) as FrameLayout).setBackgroundColor(Color.WHITE)
        }

        // A weak reference, so the guide manager does not keep this fragment alive after it is
        // destroyed.
        UserGuideMgr.activityRef = WeakReference(this)

        // Three columns; the adapter decides how many of them the banner row and each tile take.
        val layoutManager = GridLayoutManager(context, 3)
        (view?.findViewById<View>(ViewIds.main_rv_content) as RecyclerView).layoutManager = layoutManager
        (view?.findViewById<View>(ViewIds.main_rv_content) as RecyclerView).adapter = adapter
        ((view?.findViewById<View>(ViewIds.main_rv_content) as RecyclerView).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        // These two static assignments are made before the network type is read and the video
        // config is built.
        d.x.a.q.c.b = -4
        d.k.a.c.a.h.m = d.x.a.o.e::class.java
        val networkType = d.k.a.c.a.h.f(context!!)
        videoPlayer = VideoPlayerConfig(R.id.video_item_video_view, 0, networkType)

        EventTracker.trackPage("1")

        //底部banner
        context?.also { ctx ->
            adContainer = FrameLayout(ctx)
            (view?.findViewById<View>(ViewIds.label_ad_container) as FrameLayout).addView(adContainer)
            (adContainer?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The cast works because addView has just given the container its parent's layout
                // params, and FrameLayout.LayoutParams is a MarginLayoutParams.
                width = FrameLayout.LayoutParams.MATCH_PARENT
                height = FrameLayout.LayoutParams.WRAP_CONTENT
                topMargin = AppGlobals.dp(ctx, 10f)
            }
            // Applies the changed params, which were edited in place and not set again.
            adContainer?.requestLayout()
            bannerAdManager = ActivityBannerAdManager(
                    ctx.applicationContext,
                    1030,
                    AdSettings.getInstance().bottomBannerModuleId,
                    "EffectBottomBannerAdMgr",
                    BannerAdLoadListener,
                    true,
                    false,
                    requireActivity(),
                    3,
                    64)
            // The callback is added before attach, so the first load result is not missed.
            bannerAdManager?.addCallback(bannerAdCallback)
            val expressWidth = AppGlobals.getScreenWidth(context) - AppGlobals.dp(context, 0f)
            // The width in dp: a 1080-pixel screen at density 3 gives 1080 / 3 = 360.
            bannerAdManager?.setExpressWidth((expressWidth / ctx.resources.displayMetrics.density))
            bannerAdManager?.attach(activity!!)
        }
        (view?.findViewById<View>(ViewIds.main_rv_content) as RecyclerView).addOnScrollListener(EffectScrollListener(this))
        // Banner clicks go through the same click listener as tiles, after indexForEffectKey turns
        // the banner's title into an effect id.
        adapter?.itemClickListener = AdapterClickListener(this)
        // a banner page opens the effect its key names, as that effect's tile does
        adapter?.binder?.itemBinder?.itemClickListener = { banner ->
            AdapterClickListener(this)(EffectItem<Any>(indexForEffectKey(this, banner.title!!)))
        }
        adapter?.loadMoreListener = AdapterLoadListener(this)
        // The four observers are registered before items are filled, so each helper relies on the
        // items[0] placeholder added further down.
        mViewModel.resultLive.observe(this, Observer { onEffectListChanged(this, it) })
        mViewModel.stateLive.observe(this, Observer { insertBannerItem(this, it) })
        mViewModel.progressLive.observe(this, Observer { onRemoveEffectPosition(this, it) })
        mViewModel.selectedLive.observe(this, Observer { handleLoadMoreStatus(this, it) })
        (view?.findViewById<View>(ViewIds.new_user_entry) as LottieAnimationView).setOnClickListener { onNewUserEntryClick(this, it) }

        // 非 market 渠道按 other_ad_switch 开关处理加载更多
        if ("channel" != "market" && "dev" != "market"
                && "1" != AbTestManager.getInstance(App.getAppContext()).getCfgValue(848, "other_ad_switch")) {
            // Load-more stays enabled only when the A/B config value for other_ad_switch is "1".
            adapter?.loadMoreModule?.isEnableLoadMore = false
        }

        // 产品类型：effect / outEffect
        val data = if ("effect" == "effect" || "effect" == "outEffect") {
            // Tile ids match those in indexForEffectKey; in this list only the baby tile (11)
            // passes the extra true flag.
            listOf(
                    BannerList(mutableListOf(BannerItem(-1))),
                    EffectGroup(mutableListOf(
                            EffectItem(6, R.drawable.entry_young, mViewModel.app.getString(R.string.effect_young)),
                            EffectItem(0, R.drawable.entry_aging, mViewModel.app.getString(R.string.effect_aging)),
                            EffectItem(4, R.drawable.entry_koutu, mViewModel.app.getString(R.string.effect_cutout)),
                            EffectItem(11, R.drawable.enrty_effect_baby, mViewModel.app.getString(R.string.effect_choose_baby), true),
                            EffectItem(8, R.drawable.entry_hair_style, mViewModel.app.getString(R.string.effect_hairstyle)),
                            EffectItem(9, R.drawable.entry_calling, mViewModel.app.getString(R.string.effect_calling)),
                            EffectItem(10, R.drawable.entry_one_button_change, mViewModel.app.getString(R.string.effect_one_button_change)),
                            EffectItem(1, R.drawable.entry_filter, mViewModel.app.getString(R.string.effect_filter)),
                            EffectItem(2, R.drawable.entry_cartoon, mViewModel.app.getString(R.string.effect_cartoon))
                    ))
            )
        } else if (EffectTypes.isQuwan || EffectTypes.isWanneng) {
            listOf(
                    BannerList(mutableListOf(BannerItem(-1))),
                    EffectGroup(mutableListOf(
                            EffectItem(10, R.drawable.entry_one_button_change, mViewModel.app.getString(R.string.effect_one_button_change)),
                            EffectItem(11, R.drawable.enrty_effect_baby, mViewModel.app.getString(R.string.effect_choose_baby)),
                            EffectItem(2, R.drawable.entry_cartoon, mViewModel.app.getString(R.string.effect_cartoon)),
                            EffectItem(6, R.drawable.entry_young, mViewModel.app.getString(R.string.effect_young)),
                            EffectItem(1, R.drawable.entry_filter, mViewModel.app.getString(R.string.effect_filter)),
                            EffectItem(0, R.drawable.entry_aging, mViewModel.app.getString(R.string.effect_aging)),
                            EffectItem(9, R.drawable.entry_calling, mViewModel.app.getString(R.string.effect_calling)),
                            EffectItem(8, R.drawable.entry_hair_style, mViewModel.app.getString(R.string.effect_hairstyle)),
                            EffectItem(4, R.drawable.entry_koutu, mViewModel.app.getString(R.string.effect_cutout)),
                            EffectItem(3, R.drawable.entry_hair, mViewModel.app.getString(R.string.effect_hair_color))
                    ))
            )
        } else {
            listOf(
                    BannerList(mutableListOf(BannerItem(-1))),
                    EffectGroup(mutableListOf(
                            EffectItem(11, R.drawable.enrty_effect_baby, mViewModel.app.getString(R.string.effect_choose_baby)),
                            EffectItem(10, R.drawable.entry_one_button_change, mViewModel.app.getString(R.string.effect_one_button_change)),
                            EffectItem(6, R.drawable.entry_young, mViewModel.app.getString(R.string.effect_young)),
                            EffectItem(0, R.drawable.entry_aging, mViewModel.app.getString(R.string.effect_aging)),
                            EffectItem(4, R.drawable.entry_koutu, mViewModel.app.getString(R.string.effect_cutout)),
                            EffectItem(8, R.drawable.entry_hair_style, mViewModel.app.getString(R.string.effect_hairstyle)),
                            EffectItem(2, R.drawable.entry_cartoon, mViewModel.app.getString(R.string.effect_cartoon)),
                            EffectItem(9, R.drawable.entry_calling, mViewModel.app.getString(R.string.effect_calling)),
                            EffectItem(1, R.drawable.entry_filter, mViewModel.app.getString(R.string.effect_filter)),
                            EffectItem(3, R.drawable.entry_hair, mViewModel.app.getString(R.string.effect_hair_color))
                    ))
            )
        }
        // Position 0 becomes the BannerList placeholder and position 1 the tile group, which is
        // the layout the companion helpers index into.
        mViewModel.items.addAll(data)
        adapter?.notifyDataSetChanged()
        // Asked only after the placeholder rows exist, so a result replacing items[0] finds a slot
        // to replace.
        mViewModel.loadEffects()
        entranceUnlockMgr = EntranceUnlockMgr(context!!, 8)
        entranceUnlockMgr!!.bindLifecycle(this)
        // an unlocked tile opens what the tile opens
        entranceUnlockMgr!!.onImagePicked = { (activity as? SyrovioMainActivity)?.openResultEffect(EffectData(it, 0, "")) }
        coinEventListener.addHandler(11) {
            // Runs the event's source against a new repository and reports back through a callback
            // that holds this fragment and the event.
            it.source.execute(QuaveRixRepo(QuaveRixDataSource.create()), CoinTaskCallback(this, it))
        }


        if ("effect" == "effect" || "effect" == "outEffect") {
            // The new-user entry is shown only while this ad feature is on; when it is on, its
            // visibility then follows the lottery state and task 50.
            if (AdProvider.isInsenAdEnabled()) {
                val vm = QuaveRixViewModelProvider().get(QuaveRixViewModel::class.java)
                vm.lotteryState.observe(this, Observer {
                    observeCoinBalance(vm, this, it)
                })
            } else {
                (view?.findViewById<View>(ViewIds.new_user_entry) as LottieAnimationView).visibility = View.GONE
            }
        } else {
            (view?.findViewById<View>(ViewIds.new_user_entry) as LottieAnimationView).visibility = View.GONE
        }
        // Set last, so a failure earlier in initView leaves the resume and visibility hooks
        // inactive.
        initialized = true
    }

    private val bannerAdCallback = object : AdListenerBase() {

        override fun onAdLoaded(ads: MutableList<AdData>?, e: Exception?) {
            // Clears any earlier banner, so reloads after a click or a resume do not stack ads.
            adContainer?.removeAllViews()
            adContainer?.visibility = View.VISIBLE
            // 重新计算尺寸并布局
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            // Centred in a full-width, wrap-height slot, so the ad's own height decides the space
            // it takes.
            bannerAdManager?.showAd(adContainer, params)
        }

        override fun onAdFailed(errorCode: Int, m: String?, conf: AdConfiguration) {
            // Collapses the slot so the list does not keep an empty ad gap.
            adContainer?.visibility = View.GONE
        }

        override fun onAdClick(conf: AdConfiguration, data: AdData) {
            // 点击后在主线程重新加载底部banner
            mViewModel.viewModelScope.launch(Dispatchers.Main) {
                bannerAdManager?.attach(activity!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (initialized) {
            // Re-attaches only when no banner is loaded, so returning to the screen does not
            // replace an ad that is still showing.
            if (bannerAdManager!!.getLoadedAd() == null) {
                bannerAdManager!!.attach(requireActivity())
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        if (initialized) {
            // The list reloads only when the view model asks for it, not on every visit.
            if (mViewModel.needRefresh) {
                mViewModel.loadEffects()
            }
            // The activity is bound again unless the third banner entry is already of type 2, the
            // type that the insert and remove helpers treat as present.
            val bannerItem = (mViewModel.items[0] as BannerList).entries.getOrNull(2)
            if (bannerItem?.bannerType != 2) {
                mViewModel.attachActivity(activity!!)
            }
        }
        // Resumes every player in the shared registry that has a media player; entries without one
        // are skipped.
        if (VideoPlayerRegistry.players.size > 0) {
            for ((key, _) in VideoPlayerRegistry.players) {
                if (VideoPlayerRegistry.get(key).mediaPlayer != null) {
                    VideoPlayerRegistry.get(key).mediaPlayer.onVideoResume()
                }
            }
        }

        if (adapter != null) {
            // The banner auto-scroller keeps its own players, so the one at its current position
            // is handled separately from the registry.
            val autoScroller = adapter!!.binder.autoScroller
            val videoPlayer = autoScroller.players[autoScroller.currentPosition] as d.x.a.r.c.b?
            videoPlayer?.a(false)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pauses every player in the shared registry that has a media player, the mirror of
        // onVisible.
        if (VideoPlayerRegistry.players.size > 0) {
            for ((key, _) in VideoPlayerRegistry.players) {
                if (VideoPlayerRegistry.get(key).mediaPlayer != null) {
                    VideoPlayerRegistry.get(key).mediaPlayer.onVideoPause()
                }
            }
        }
        if (adapter != null) {
            val autoScroller = adapter!!.binder.autoScroller
            // The banner's current player is paused too, so it does not keep playing while the
            // fragment is hidden.
            val videoPlayer = autoScroller.players[autoScroller.currentPosition] as d.x.a.r.c.b?
            videoPlayer?.onVideoPause()
        }
    }

    override fun onDestroy() {
        if (null != bannerAdManager) {
            // The callback is removed before destroy, so a late load result cannot touch
            // adContainer after teardown.
            bannerAdManager?.removeCallback(bannerAdCallback)
            bannerAdManager?.destroy()
            bannerAdManager = null
        }
        if (VideoPlayerRegistry.players.size > 0) {
            for ((key, _) in VideoPlayerRegistry.players) {
                // Each registry entry is removed by key, and the map is then cleared in case any
                // entry is left.
                VideoPlayerRegistry.remove(key)
            }
        }
        VideoPlayerRegistry.players.clear()
        // Called last, after the ads and players have been released.
        super.onDestroy()
    }

}
