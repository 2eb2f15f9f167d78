/*
 * Hosts the app's bottom-tab main screen. onCreate builds the root fragments from A/B config and
 * ad settings, picks the starting tab from the install campaign, and hands the fragments to
 * loadMultipleRootFragment. fragmentMap holds the instances keyed by class and mFragmentIndex
 * fixes their tab order, so the two must always be filled together. Four interstitial ad managers
 * are bound to the activity lifecycle, and event-bus subscriptions bring timer, reward-unlock and
 * selector events back to the main thread. onStop and onResume use pendingAdOnResume and the
 * global AppFlags to show a sign-in prompt, a reward video or a back splash once per request, and
 * onDestroy resets the shared ad and exit-dialog state.
 */
package com.syrovio.xeffect.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.syrovio.xeffect.App
import com.prisanex.xeffect.ad.cutout.CutoutListInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.EffectBackMainInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.EnterMainInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.WpBackMainInterAdMgr
import com.syrovio.xeffect.effect.galberio.face.GalberioActivity
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.syrovio.xeffect.ui.baby.BabyMainActivity
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.syrovio.xeffect.ui.guide.UserGuideMgr
import com.syrovio.xeffect.ui.splash.SyrovioBackSplashActivity
import com.syrovio.xeffect.ui.widgets.NavigationView
import com.nordelor.base.base.BaseSupportActivity
import com.garnobex.incall.smallvideo.main.SmallVideoListActivity
import com.prisanex.xeffect.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.yokeyword.fragmentation.ISupportFragment
import com.nordelor.base.bus.EventBus
import cool.base.prefs.PrefsStore
import shared.base.ui.statusbar.StatusBarUtil
import lib.money.CoolMoneyManager
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import app.ViewIds
import app.ad.AdProvider
import app.ad.AdSetting
import ad.reward.ui.RewardVideoAdManager
import common.app.base.ad.flow.AdState
import abtest.AbTestConfig
import abtest.AbTestManager
import app.ads.EffectTypes
import shared.xeffect.core.sdk.realtime.setup.SdkInit
import app.common.state.AppFlags
import app.common.state.IntHolder
import app.analytics.EventTracker
import lib.app.core.prefs.PrefsApplier
import app.effect.syrovio.ui.SyrovioFragment
import app.effect.syrovio.ui.EffectFragment
import app.effect.EffectManager
import app.exit.dialog.AppExitDialog
import app.exit.dialog.CameraHelper
import app.exit.dialog.DialogCallback
import app.exit.dialog.DialogListener
import app.exit.dialog.EffectResultNavigator
import app.exit.dialog.MainTabSelectHandler
import app.exit.dialog.DailyRecBannerViewModel as MainViewModel
import app.exit.dialog.ShowSignDayCoroutine
import app.feature.mine.AIMineViewModel
import app.feature.mine.MineFragment
import app.feature.mine.MineFragment2
import app.feature.money.MoneyFragment
import app.feature.result.EffectData
import app.feature.event.SelectorFlags
import app.feature.tab.TabActionListener
import app.feature.tab.TabItemInfo
import app.feature.video.VideoTabFragment
import app.feature.wallpaper.WallpaperFragment
import track.action.sdk.dao.AppdataDao
import track.action.sdk.data.Apps
import track.action.sdk.data.KeyData
import track.action.sdk.task.ActionValue
import java.lang.ref.WeakReference

/**
 * Implements TabActionListener so that navigation tab clicks reach onTabItemClick.
 */
class SyrovioMainActivity : BaseSupportActivity(), TabActionListener {
    /**
     * Tab index as read by selectTab: 0 effect, 1 wallpaper, 2 money, 3 mine. onCreate sets it
     * from the campaign and onNewIntent sets it from the "to_page" extra.
     */
    var currentTab = 0

    /**
     * Fragment instances keyed by class. ArrayMap keeps its keys in hash order, not insertion
     * order, so its indices must not be used as tab positions; mFragmentIndex supplies that order.
     */
    val fragmentMap: ArrayMap<Class<out Fragment>, ISupportFragment> = ArrayMap()
    /**
     * Fragment classes in the order they were added, which is the tab order passed to
     * loadMultipleRootFragment.
     */
    private val mFragmentIndex: ArrayList<Class<out Fragment>> = ArrayList()

    private var mainDisposable: Disposable? = null
    private var rewardDisposable: Disposable? = null
    private var changeDisposable: Disposable? = null

    /**
     * Created on first use, and it reads through baseContext. onCreate uses it for the red dots,
     * and every onResume passes it to PrefsApplier.
     */
    private val spUtils by lazy { PrefsStore.getInstance(baseContext) }

    /**
     * Set true in onStop and cleared in onResume, so the sign-day prompt is only considered when
     * the user returns to this screen after it was stopped.
     */
    private var pendingAdOnResume = false
    lateinit var model: MainViewModel

    lateinit var aiMineViewModel: AIMineViewModel

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, SyrovioMainActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Each ad manager is created lazily on first access. onCreate touches all four so they exist
     * and are registered before the screen is shown.
     */
    val enterMainAd by lazy { EnterMainInterAdMgr(this, true) }
    private val effectBackAd by lazy { EffectBackMainInterAdMgr(this, true) }
    private val wpBackAd by lazy { WpBackMainInterAdMgr(this, true) }
    private val cutoutAd by lazy { CutoutListInterAdMgr(this, true) }

    /**
     * Computed once, when the activity is constructed. Both literal comparisons are false, so the
     * result is true only when A/B config 848 returns "1" for "other_ad_switch". This flag decides
     * whether the wallpaper fragment and tab are added.
     */
    private val otherAdEnabled = run {
        if ("channel" == "market" || "dev" == "market") {
            true
        } else {
            val ab = AbTestManager.getInstance(App.context())
            val value = ab.getCfgValue(848, "other_ad_switch")
            "1" == value
        }
    }

    /**
     * True when "video_switch" reads 0, which is also the default, so a missing key leaves the
     * video tab item visible.
     */
    private val videoTabEnabled : Boolean = AbTestConfig.getInt(901, "video_switch", 0) == 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subject is a string literal, so the "effect" branch is the one taken, here and in
        // the later when blocks on the same literal.
        when("effect") {
            "effect" -> {
                setContentView(R.layout.activity_main_page)
            }
            "outEffect" -> {
                setContentView(R.layout.activity_main_page)
            }
            else -> {
                if (EffectTypes.isQuwanPage || EffectTypes.isQuwanPageAlt) {
                    setContentView(R.layout.activity_main_page_quwan)
                    findViewById<ImageView>(ViewIds.iv_back_bottom).visibility = View.INVISIBLE
                } else {
                    setContentView(R.layout.activity_main_page_syrovio)
                }
            }
        }

        // The view model keeps the reward video manager and the CameraHelper across resumes.
        // observerPendingData reads it, so it must be created before that call.
        model = ViewModelProvider(this).get(MainViewModel::class.java)

        // aiMineViewModel is lateinit and is only assigned here, so reading it when useAiMine is
        // false throws.
        if(EffectTypes.useAiMine) {
            aiMineViewModel = ViewModelProvider(this).get(AIMineViewModel::class.java)
        }

        // The reference is weak so the guide manager can reach this screen without keeping it
        // alive after destruction.
        UserGuideMgr.activityRef = WeakReference(this)

        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.adjustStatusBar(this)

        // Exactly one of the two effect fragments is always added first, so mFragmentIndex[0]
        // exists when the starting tab is resolved.
        if (EffectTypes.useAiMine) {
            val fragment = SyrovioFragment()
            fragment.arguments = Bundle()
            fragmentMap[SyrovioFragment::class.java] = fragment
            mFragmentIndex.add(SyrovioFragment::class.java)
        } else {
            val fragment = EffectFragment()
            fragment.arguments = Bundle()
            fragmentMap[EffectFragment::class.java] = fragment
            mFragmentIndex.add(EffectFragment::class.java)
        }
        // The wallpaper fragment is added only when otherAdEnabled, and the visibility of its
        // navigation item follows the same flag.
        if (otherAdEnabled) {
            val fragment = WallpaperFragment()
            fragment.arguments = Bundle()
            fragmentMap[WallpaperFragment::class.java] = fragment
            mFragmentIndex.add(WallpaperFragment::class.java)
            findViewById<NavigationView>(ViewIds.tab_layout).showTabItem(R.id.menu_item_wallpaper, View.VISIBLE)
        } else {
            findViewById<NavigationView>(ViewIds.tab_layout).showTabItem(R.id.menu_item_wallpaper, View.INVISIBLE)
        }
        if(videoTabEnabled){
            Log.e("showvideo","yes")
            findViewById<NavigationView>(ViewIds.tab_layout).showTabItem(R.id.menu_item_video, View.VISIBLE)
        }else{
            Log.e("showvideo","no")
            findViewById<NavigationView>(ViewIds.tab_layout).showTabItem(R.id.menu_item_video, View.INVISIBLE)
        }

        when("effect") {
            "effect" -> {

            }
            "outEffect" -> {

            }
            else -> {
                if (AbTestConfig.getInt(901, "video_switch", 0) == 0) {
                    fragmentMap[VideoTabFragment::class.java] = VideoTabFragment()
                    mFragmentIndex.add(VideoTabFragment::class.java)
                }
            }
        }

        when("effect") {
            "effect", "outEffect" -> {
                // The money fragment is optional. When it is absent, a campaign pointing at tab 2
                // falls back to tab 0 further down.
                if (AdProvider.showMoneyTab()) {
                    fragmentMap.put(MoneyFragment::class.java, MoneyFragment())
                    mFragmentIndex.add(MoneyFragment::class.java)
                } else {
                    findViewById<NavigationView>(ViewIds.tab_layout).showTabItem(R.id.menu_item_money, View.INVISIBLE)
                }
            }
            else -> {
                fragmentMap[MineFragment::class.java] = MineFragment()
                mFragmentIndex.add(MineFragment::class.java)
            }
        }

        when("effect") {
            "effect", "outEffect" -> {
                // MineFragment2 is added last, so its tab position is 1, 2 or 3, depending on
                // otherAdEnabled and showMoneyTab.
                fragmentMap.put(MineFragment2::class.java, MineFragment2())
                mFragmentIndex.add(MineFragment2::class.java)
            }
            else -> {

            }
        }

        // Selections from the navigation bar go to MainTabSelectHandler, which receives this
        // activity.
        findViewById<NavigationView>(ViewIds.tab_layout)?.setSelectedListener(MainTabSelectHandler(this))

        // The !! throws if no buy-user info has been loaded. The campaign string decides the
        // starting tab.
        val targetUrl = App.appConfig().buyUserInfo!!.campaign

        when("effect") {
            "effect", "outEffect" -> {
                // A campaign containing "wall" opens the wallpaper tab and stores its red-dot flag
                // as false, which the red-dot refresh below then reads. "money" does the same for
                // the money tab. Anything else, including an empty campaign, starts on tab 0 and
                // retitles the money item as the tool box.
                if (!TextUtils.isEmpty(targetUrl) && targetUrl?.contains("wall") == true) {
                    currentTab = 1
                    val sp = PrefsStore.getInstance(baseContext)
                    sp.put("key_tab_wp_red_point", false, false)

                    findViewById<NavigationView>(ViewIds.tab_layout)?.setRedDotVisibility(R.id.menu_item_wallpaper, false)
                    findViewById<NavigationView>(ViewIds.tab_layout)?.setTitle(R.id.menu_item_wallpaper, getString(R.string.tab_wallpaper))
                } else if (!TextUtils.isEmpty(targetUrl) && targetUrl?.contains("money") == true) {
                    currentTab = 2
                    val sp = PrefsStore.getInstance(baseContext)
                    sp.put("key_tab_cutout_red_point", false, false)
                    findViewById<NavigationView>(ViewIds.tab_layout)?.setTitle(R.id.menu_item_money, getString(R.string.tab_money))
                } else {
                    currentTab = 0
                    findViewById<NavigationView>(ViewIds.tab_layout)?.setTitle(R.id.menu_item_money, getString(R.string.tab_tool_box))
                }
            }
            else -> {
                if (!TextUtils.isEmpty(targetUrl) && targetUrl?.contains("wall") == true) {
                    currentTab = 1
                    findViewById<NavigationView>(ViewIds.tab_layout)?.setTitle(R.id.menu_item_wallpaper, getString(R.string.tab_wallpaper))
                    val sp = PrefsStore.getInstance(baseContext)
                    sp.put("key_tab_wp_red_point", false, false)

                    findViewById<NavigationView>(ViewIds.tab_layout)?.setRedDotVisibility(R.id.menu_item_wallpaper, false)
                }
            }
        }

        // Resolves the starting fragment by class. For example, currentTab 2 with no MoneyFragment
        // added gives a negative index, so the code falls back to tab 0 and the first class in
        // mFragmentIndex.
        var position = fragmentMap.indexOfKey(when (currentTab) {
            1 -> WallpaperFragment::class.java
            2 -> MoneyFragment::class.java
            else -> mFragmentIndex[0]
        })
        if (position < 0) {
            currentTab = 0
            position = fragmentMap.indexOfKey(mFragmentIndex[0])
        }
        // fragments are handed over in tab order
        val fragments = arrayOfNulls<ISupportFragment>(fragmentMap.size)
        // Every fragment is put into both collections, so their sizes match and no array slot is
        // left null.
        for (i in 0 until mFragmentIndex.size) {
            fragments[i] = fragmentMap[mFragmentIndex[i]]
        }
        // The map position is converted back to a tab position: keyAt gives the class and indexOf
        // finds it in mFragmentIndex. This is needed because the root index must match the order
        // of the fragments array, not the ArrayMap order.
        loadMultipleRootFragment(R.id.fl_container, mFragmentIndex.indexOf(fragmentMap.keyAt(position)), *fragments)
        // Highlights the navigation item matching the resolved currentTab.
        selectTab(currentTab)

        // Each red dot is shown until its preference key has been stored as false, as the campaign
        // branch above does for the chosen tab.
        findViewById<NavigationView>(ViewIds.tab_layout)?.setRedDotVisibility(R.id.menu_item_wallpaper, spUtils.prefs.getBoolean("key_tab_wp_red_point", true))
        findViewById<NavigationView>(ViewIds.tab_layout)?.setRedDotVisibility(R.id.menu_item_money, spUtils.prefs.getBoolean("key_tab_cutout_red_point", true))
        findViewById<NavigationView>(ViewIds.tab_layout)?.setRedDotVisibility(R.id.menu_item_mine, spUtils.prefs.getBoolean("key_tab_mine_red_point", true))
        findViewById<NavigationView>(ViewIds.tab_layout)?.setRedDotVisibility(R.id.menu_item_video, spUtils.prefs.getBoolean("key_tab_video_red_point", true))

        findViewById<ImageView>(ViewIds.tab_center_btn).setOnClickListener {
            onTabCenterClick(it)
        }

        // Timer events go to onTimerFinished, which disposes this subscription once a value of 2
        // arrives.
        mainDisposable = CoolMoneyManager.getInstance().timerEvents.a { timer: Int? -> onTimerFinished(timer) }

        // Each manager gets a weak activity reference, follows this activity's lifecycle, and also
        // watches every activity in the application through its lifecycle callbacks.
        val enterMainAd = enterMainAd
        enterMainAd.activityRef = WeakReference(this)
        lifecycle.addObserver(enterMainAd)
        application.registerActivityLifecycleCallbacks(enterMainAd.lifecycleCallbacks)

        val effectBackAd = effectBackAd
        effectBackAd.activityRef = WeakReference(this)
        lifecycle.addObserver(effectBackAd)
        App.instance().registerActivityLifecycleCallbacks(effectBackAd.lifecycleCallbacks)

        val wpBackAd = wpBackAd
        wpBackAd.activityRef = WeakReference(this)
        lifecycle.addObserver(wpBackAd)
        App.instance().registerActivityLifecycleCallbacks(wpBackAd.lifecycleCallbacks)

        val cutoutAd = cutoutAd
        lifecycle.addObserver(cutoutAd)
        App.instance().registerActivityLifecycleCallbacks(cutoutAd.lifecycleCallbacks)

        // Events are observed on the main thread because the handlers start activities and touch
        // views.
        changeDisposable = EventBus.getDefault().toObservable<SelectorFlags>(SelectorFlags::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: SelectorFlags -> onChangeEvent(event) }

        // This call needs model, which is created earlier in onCreate. The null check that follows
        // keeps a single reward subscription.
        observerPendingData()
        if (rewardDisposable == null) {
            rewardDisposable = EventBus.getDefault().toObservable<IntHolder>(IntHolder::class.java)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { event: IntHolder -> onUnlockRewardEvent(event) }
        }

        val applicationContext = applicationContext
        // Apps is initialised with the application context before one action record is built and
        // run through ActionValue.
        Apps.init(applicationContext)
        val appdao = AppdataDao.getInstance()
        val mEvents = KeyData(123546, "ab123456ab", System.currentTimeMillis(), 2, 2)
        val data = appdao.UploadTask(applicationContext, "ab123456ab", null, 123546, mEvents)
        ActionValue.run(applicationContext, "ActionHelper", data)

        SdkInit.init("YOUR_APP_ID", "YOUR_APP_SECRET")
    }

    override fun onDestroy() {
        // Disposes the three subscriptions and resets the global ad and exit-dialog state, so a
        // later main-screen instance starts with no ad marked as showing and an empty list of
        // shown types.
        mainDisposable?.dispose()
        rewardDisposable?.dispose()
        changeDisposable?.dispose()
        mainDisposable = null
        AdState.adShowing = false
        AdState.adPage = 1
        AdState.fromBackSplash = false
        EffectResultNavigator.shown = false
        EffectResultNavigator.count = 0
        EffectResultNavigator.shownTypes.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A relaunch can carry "to_page" to switch tabs; without it, currentTab is kept and
        // selected again.
        intent?.let {
            currentTab = it.getIntExtra("to_page", currentTab)
            selectTab(currentTab)
        }
    }

    override fun onResume() {
        super.onResume()
        // Preferences are applied again on every resume.
        PrefsApplier.update(spUtils)
        // The sign-day coroutine launches only when all of these hold: the guide is finished and
        // not on screen, the screen was stopped since the last check, sign-day is not skipped, and
        // useAiMine is set. pendingAdOnResume is cleared only when the coroutine launches.
        if(UserGuideMgr.isGuideDone()) {
            if (!UserGuideMgr.isGuideShowing()) {
                if (pendingAdOnResume && !AppFlags.skipSignDay) {
                    if(EffectTypes.useAiMine) {
                        val coroutine = ShowSignDayCoroutine(this)
                        GlobalScope.launch(Dispatchers.Main, block = coroutine)
                        pendingAdOnResume = false
                    }
                }
            }
        }
        // pendingAd is a one-shot request. Both fields are reset at the end, so each request is
        // handled on a single resume.
        if (AppFlags.pendingAd) {
            if (AppFlags.pendingAdType == 1) {
                val viewModel = model
                val helper = CameraHelper()
                helper.attach(this)

                // The reward video manager is created once and kept in the view model, so later
                // requests reuse it.
                if (viewModel.bannerAdMgr == null) {
                    viewModel.bannerAdMgr = RewardVideoAdManager(applicationContext, 2000, AdSetting.getInstance().rewardModuleId)
                }
                // Maps the pending location to a reward video location. For example,
                // pendingAdLocation 4 shows at 10, while an unlisted value such as 3 keeps 2.
                var loc = 2
                when (AppFlags.pendingAdLocation) {
                    1 -> loc = 3
                    2 -> loc = 6
                    4 -> loc = 10
                    6 -> loc = 11
                    8 -> loc = 15
                    10 -> loc = 13
                }
                viewModel.bannerAdMgr!!.show(this, viewModel.visibleLiveData, loc, true)
                // observerPendingData calls this helper's onHidden when visibleLiveData turns
                // false.
                viewModel.helper = helper
            }
            if (AppFlags.pendingAdType == 2) {
                // fromBackSplash is raised before the back splash starts; onTabItemClick and
                // onDestroy clear it.
                AdState.fromBackSplash = true
                SyrovioBackSplashActivity.start(this)
            }
            AppFlags.pendingAdType = 0
            AppFlags.pendingAd = false
        }
    }

    override fun onStop() {
        super.onStop()
        pendingAdOnResume = true
    }

    override fun onTabItemClick(tabItem: TabItemInfo?, view: View?, position: Int) {
        // Only the first tab tries the enter-main interstitial. fromBackSplash is cleared first,
        // and fromTabClick is true only while tryShow runs, so tryShow sees a tab-click origin.
        if (position == 0) {
            AdState.fromBackSplash = false
            AdState.fromTabClick = true
            enterMainAd.tryShow()
            AdState.fromTabClick = false
        }
    }

    private fun onChangeEvent(t: SelectorFlags) {
    }

    /**
     * Event 2 reloads the money data and ends the timer subscription.
     * @param integer
     */
    private fun onTimerFinished(integer: Int?) {
        // Null and every value other than 2 are ignored, and the subscription stays active until a
        // 2 arrives.
        if (integer != null) {
            if (integer == 2) {
                CoolViewModelProvider().get(CoolViewModel::class.java).loadUserInfo()
                CoolViewModelProvider().get(CoolViewModel::class.java).loadAllLottery()
                mainDisposable?.dispose()
                mainDisposable = null
            }
        }
    }

    private fun observerPendingData() {
        // Observes with this activity as owner, so updates stop when it is destroyed. A helper
        // exists only after a type 1 pending ad has been handled in onResume.
        model.visibleLiveData.observe(this) { visible: Boolean ->
            val helper = model.helper
            if (helper != null && !visible) {
                helper.onHidden()
            }
        }
    }

    /**
     * Grants four more uses of the unlocked effect, then opens it. Example: value 2 raises
     * "key_unlock_now_aging" from 0 to 4 and opens type 0, which starts the image selector and
     * tracks "1". Values 4 and 5 only add uses, 13 only opens type 11, and unlisted values do
     * nothing.
     */
    private fun onUnlockRewardEvent(holder: IntHolder) {
        val manager = EffectManager.getInstance()
        when (holder.value) {
            2 -> manager.spUtils.put("key_unlock_now_aging", manager.spUtils.prefs.getInt("key_unlock_now_aging", 0) + 4, false)
            10 -> manager.spUtils.put("key_unlock_now_young", manager.spUtils.prefs.getInt("key_unlock_now_young", 0) + 4, false)
            3 -> manager.spUtils.put("key_unlock_now_cartoon", manager.spUtils.prefs.getInt("key_unlock_now_cartoon", 0) + 4, false)
            4 -> manager.spUtils.put("key_unlock_now_filter", manager.spUtils.prefs.getInt("key_unlock_now_filter", 0) + 4, false)
            6 -> manager.spUtils.put("key_unlock_now_cut", manager.spUtils.prefs.getInt("key_unlock_now_cut", 0) + 4, false)
            15-> manager.spUtils.put("key_unlock_now_one_button_change", manager.spUtils.prefs.getInt("key_unlock_now_one_button_change", 0) + 4, false)
            11 -> manager.spUtils.put("key_unlock_now_style", manager.spUtils.prefs.getInt("key_unlock_now_style", 0) + 4, false)
            5 -> manager.spUtils.put("key_unlock_now_color", manager.spUtils.prefs.getInt("key_unlock_now_color", 0) + 4, false)

        }
        when (holder.value) {
            2 -> openResultEffect(EffectData(0, 0, ""))
            10 -> openResultEffect(EffectData(6, 0, ""))
            11 -> openResultEffect(EffectData(8, 0, ""))
            3 -> openResultEffect(EffectData(2, 0, ""))
            15-> openResultEffect(EffectData(10, 0, ""))
            6 -> openResultEffect(EffectData(4, 0, ""))
            13 -> openResultEffect(EffectData(11, 0, ""))
        }
    }

    /**
     * 加权益后开启特效的功能
     * @param data
     */
    fun openResultEffect(data: EffectData) {
        // Types 4, 9, 10 and 11 open dedicated screens, type 5 opens nothing, and every other type
        // starts the image selector with that type.
        if (data.type == 4) {
            CutoutActivity.start(this, null)
        } else if (data.type == 5) {
            // no page is opened for this type
        } else if (data.type == 9) {
            SmallVideoListActivity.start(this,true)
        } else if (data.type == 10) {
            startActivity(Intent(this, GalberioActivity::class.java))
        } else if (data.type == 11) {
            BabyMainActivity.start(this,true)
        } else {
            SyrovioImageSelectorActivity.start(this, data.type)
        }
        // Types not listed, such as 0, are tracked as "1". For example, type 10 opens
        // GalberioActivity and tracks "17".
        var loc = "1"
        when (data.type) {
            1 -> loc = "3"
            2 -> loc = "2"
            3 -> loc = "4"
            4 -> loc = "7"
            5 -> loc = "8"
            6 -> loc = "10"
            7 -> loc = "11"
            8 -> loc = "15"
            9 -> loc = "16"
            10 -> loc = "17"
            11 -> loc = "18"
        }
        // Every call is tracked, including type 5, which opens no screen.
        EventTracker.track(loc, "1")
    }

    private fun onTabCenterClick(view: View) {
        // The centre button opens the image selector without a type and is tracked as "9".
        SyrovioImageSelectorActivity.start(this)
        EventTracker.track("9", "1")
    }

    fun selectTab(tab: Int) {
        // Does nothing when there is no navigation view. Any tab value outside 0 to 3 selects the
        // effect item.
        val navigationView = findViewById<NavigationView>(ViewIds.tab_layout)
        if (navigationView != null) {
            var id = R.id.menu_item_effect
            when (tab) {
                0 -> id = R.id.menu_item_effect
                1 -> id = R.id.menu_item_wallpaper
                2 -> id = R.id.menu_item_money
                3 -> id = R.id.menu_item_mine
            }
            navigationView.setSelectedId(id)
        }
    }

    override fun showExitDialog() {
        // Each exit dialog shows the next effect type from EffectResultNavigator, whose counters
        // onDestroy resets. The dialog's observer joins this lifecycle, and item and exit clicks
        // go to listeners that hold this activity.
        val effectType = EffectResultNavigator.nextType()
        val content = EffectResultNavigator.contentFor(effectType)
        val exitDialog = AppExitDialog(this, effectType, content, true)
        lifecycle.addObserver(exitDialog.lifecycleObserver)
        exitDialog.onItemSelected = DialogListener(this)
        exitDialog.onExitClick = DialogCallback(this, exitDialog)
        exitDialog.show()
    }

}
