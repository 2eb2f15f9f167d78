/*
 * Hosts the home screen, where a bottom tab bar switches between fragments loaded into one
 * container. Which tabs exist depends on remote config and MoneyManager. onCreate works in a fixed
 * order: it fills fragmentMap and mFragmentIndex, picks the start tab from an A/B value, loads the
 * root fragments, and then restores the red-point badges from preferences. selectedTab holds a
 * fixed tab id, while fragment positions shift with the set of enabled tabs. A charge-event
 * subscription and four interstitial ad helpers are tied to this activity, and onDestroy resets
 * shared session and recommendation state.
 */
package com.prisanex.xeffect.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.nordelor.base.base.BaseSupportActivity
import com.nordelor.base.utils.AbTestUtils
import core.lib.base.util.ActivityUtils
import com.nordelor.base.utils.PrefsHelper
import com.nordelor.common.config.abtest.AbTest
import com.nordelor.libcoolmoney.ChargeFlow
import com.nordelor.libcoolmoney.QuaveRixMgr
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import coolsdk.lib.money.net.result.Resource
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.cutout.CutoutListInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.EffectBackMainInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.EnterMainInterAdMgr
import com.prisanex.xeffect.ad.open_screen_flow.WpBackMainInterAdMgr
import com.prisanex.xeffect.feature.MoneyManager
import com.prisanex.xeffect.feature.session.SessionState
import com.prisanex.xeffect.remote.config.AstiReportMgr
import com.prisanex.xeffect.statistic.ActiveStatistic
import com.prisanex.xeffect.statistic.EventStatistic
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.prisanex.xeffect.ui.effect.EffectFragment
import com.prisanex.xeffect.ui.mine.MineFragment
import com.prisanex.xeffect.ui.money.MoneyFragment
import app.feature.wallpaper.WallpaperFragment
import com.prisanex.xeffect.ui.wallpaper.WallpaperPreviewActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main_page.*
import me.yokeyword.fragmentation.ISupportFragment
import java.lang.ref.WeakReference

class MainActivity : BaseSupportActivity() {

    private var subscription: Disposable? = null
    /**
     * Fixed tab id (0 effect, 1 wallpaper, 2 money, 3 mine), not a position, so it stays the same
     * when tabs are hidden.
     */
    private var selectedTab = 0
    /**
     * Holds one fragment per enabled tab, keyed by class; it always holds the same classes as
     * mFragmentIndex.
     */
    private val fragmentMap = ArrayMap<Class<out Fragment>, ISupportFragment>()
    /**
     * Enabled tab classes in display order; a class's index here is its position in
     * loadRootFragments.
     */
    private val mFragmentIndex = ArrayList<Class<out Fragment>>()
    private val spUtils by lazy { PrefsHelper.getInstance(baseContext) }
    // channel and flavor of this build compared with the market build
    private val wallpaperTabEnabled = if ("channel" == "market" || "dev" == "market") {
        true
    } else {
        "1" == AstiReportMgr.getInstance(App.getAppContext()).getConfigValue(848, "other_ad_switch")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_page)

        // Runs only on a fresh start, not on recreation from saved state: it detaches observers
        // from old lottery items and resets the lottery and task data in the shared CoolViewModel.
        if (savedInstanceState == null) {
            val coolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
            coolViewModel.lotteryState.value?.data?.forEach { it.clearObservers() }
            coolViewModel.lotteryState.value = Resource(0)
            coolViewModel.taskArray.value = null
        }
        // Creates the activity-scoped MainViewModel so its banner ad loader is destroyed in
        // onCleared when the activity finishes.
        ViewModelProvider(this).get(MainViewModel::class.java)

        ActivityUtils.transparentStatusBar(this)
        ActivityUtils.lightStatusBar(this)

        //tab container
        EffectFragment().also {
            it.arguments = Bundle()
            fragmentMap[EffectFragment::class.java] = it
            mFragmentIndex.add(EffectFragment::class.java)
        }
        if (wallpaperTabEnabled) {
            WallpaperFragment().also {
                it.arguments = Bundle()
                fragmentMap[WallpaperFragment::class.java] = it
                mFragmentIndex.add(WallpaperFragment::class.java)
            }
        } else {
            // INVISIBLE rather than GONE, so the hidden tab keeps its space in the bar.
            tab_layout.items[R.id.menu_item_wallpaper]?.visibility = View.INVISIBLE
        }
        if (MoneyManager.isMoneyEnabled()) {
            fragmentMap[MoneyFragment::class.java] = MoneyFragment()
            mFragmentIndex.add(MoneyFragment::class.java)
        } else {
            tab_layout.items[R.id.menu_item_money]?.visibility = View.INVISIBLE
        }
        fragmentMap[MineFragment::class.java] = MineFragment()
        mFragmentIndex.add(MineFragment::class.java)

        tab_layout?.setSelectedListener { id ->
            when (id) {
                R.id.menu_item_effect -> {
                    selectedTab = 0
                    showFragment(fragmentMap[EffectFragment::class.java])
                }
                R.id.menu_item_wallpaper -> {
                    selectedTab = 1
                    showFragment(fragmentMap[WallpaperFragment::class.java])
                    if (tab_layout?.hasRedPoint(R.id.menu_item_wallpaper) == true) {
                        tab_layout?.setItemRedPointVisible(R.id.menu_item_wallpaper, false)
                        PrefsHelper.getInstance(baseContext).putBoolean("key_tab_wp_red_point", false, false)
                    }

                }
                R.id.menu_item_money -> {
                    selectedTab = 2
                    showFragment(fragmentMap[MoneyFragment::class.java])
                    if (tab_layout?.hasRedPoint(R.id.menu_item_money) == true) {
                        tab_layout?.setItemRedPointVisible(R.id.menu_item_money, false)
                        PrefsHelper.getInstance(baseContext).putBoolean("key_tab_cutout_red_point", false, false)
                    }
                }
                R.id.menu_item_mine -> {
                    selectedTab = 3
                    showFragment(fragmentMap[MineFragment::class.java])
                    if (tab_layout?.hasRedPoint(R.id.menu_item_mine) == true) {
                        tab_layout?.setItemRedPointVisible(R.id.menu_item_mine, false)
                        PrefsHelper.getInstance(baseContext).putBoolean("key_tab_mine_red_point", false, false)
                    }
                }
            }
        }

        // A/B value 933 "home_page", default 1: a value of 1 starts on the effect tab and labels
        // the money tab as a tool box, and any other value starts on the money tab.
        val i = AbTestUtils.getInt(AbTest.abTestMgr, 933, "home_page", 1)
        if (i == 1) {
            selectedTab = 0
            tab_layout?.setItemText(R.id.menu_item_money,getString(R.string.tab_tool_box))
        } else {
            selectedTab = 2
            PrefsHelper.getInstance(baseContext).putBoolean("key_tab_cutout_red_point", false, false)//默认先关掉
            tab_layout?.setItemText(R.id.menu_item_money,getString(R.string.tab_money))
        }
        // fragments in the order of the tabs
        val fragments = arrayOfNulls<ISupportFragment>(fragmentMap.size)
        for (index in mFragmentIndex.indices) {
            fragments[index] = fragmentMap[mFragmentIndex[index]]
        }
        // selectedTab is a fixed tab id, so the start position is the position of its fragment
        // class among the enabled tabs. A disabled tab falls back to the effect tab.
        val startTabClass: Class<out Fragment> = when (selectedTab) {
            1 -> WallpaperFragment::class.java
            2 -> MoneyFragment::class.java
            3 -> MineFragment::class.java
            else -> EffectFragment::class.java
        }
        // Example: with wallpaper disabled, mFragmentIndex is [Effect, Money, Mine], so
        // selectedTab 2 maps to position 1; with money also disabled, indexOf returns -1.
        var startPosition = mFragmentIndex.indexOf(startTabClass)
        if (startPosition < 0) {
            selectedTab = 0
            startPosition = 0
        }
        loadRootFragments(
            R.id.fl_container,
            startPosition,
            *fragments)

        selectNavigationItem(selectedTab)

        // Badges default to shown until the matching tab is opened and the key is set to false.
        tab_layout?.setItemRedPointVisible(
            R.id.menu_item_wallpaper, spUtils.preferences.getBoolean("key_tab_wp_red_point", true))
        tab_layout?.setItemRedPointVisible(
            R.id.menu_item_money, spUtils.preferences.getBoolean("key_tab_cutout_red_point", true))
        tab_layout?.setItemRedPointVisible(
            R.id.menu_item_mine, spUtils.preferences.getBoolean("key_tab_mine_red_point", true))

        tab_center_btn.setOnClickListener {
            openImageSelector()
        }

        // Only WALLPAPER-flow charge events open the wallpaper preview and clear the wallpaper
        // badge; the handle is kept so onDestroy can dispose it.
        val chargeBehaviorEventSub = QuaveRixMgr.getInstance().eventSubject.subscribe { event ->
            if (event.flow == ChargeFlow.WALLPAPER) {
                WallpaperPreviewActivity.start(this@MainActivity, event)

                tab_layout?.setItemRedPointVisible(R.id.menu_item_wallpaper, false)
                PrefsHelper.getInstance(baseContext).putBoolean("key_tab_wp_red_point", false, false)
            }
        }
        subscription = chargeBehaviorEventSub

        // Each ad helper gets a weak reference to this activity, so the helper does not keep the
        // activity alive, and it follows both this lifecycle and app-wide activity callbacks.
        enterMainInterAdMgr.activityRef = WeakReference(this)
        lifecycle.addObserver(enterMainInterAdMgr)
        application.registerActivityLifecycleCallbacks(enterMainInterAdMgr.activityCallback)

        effectBackMainInterAdMgr.activityRef = WeakReference(this)
        lifecycle.addObserver(effectBackMainInterAdMgr)
        App.getInstance().registerActivityLifecycleCallbacks(effectBackMainInterAdMgr.activityCallbacks)

        wpBackMainInterAdMgr.activityRef = WeakReference(this)
        lifecycle.addObserver(wpBackMainInterAdMgr)
        App.getInstance().registerActivityLifecycleCallbacks(wpBackMainInterAdMgr.pauseCallback)

        lifecycle.addObserver(cutoutInterAdMgr)
        App.getInstance().registerActivityLifecycleCallbacks(cutoutInterAdMgr.activityCallback)
    }

    private fun openImageSelector() {
        ImageSelectorActivity.start(this@MainActivity)
        EventStatistic.upload("9", "1")
    }

    /**
     * Maps a tab id to its menu item; unknown ids such as 5 fall back to the effect item. Example:
     * to_page 2 selects menu_item_money.
     */
    fun selectNavigationItem(tabId: Int) {
        tab_layout?.let {
            val id = when (tabId) {
                0 -> R.id.menu_item_effect
                1 -> R.id.menu_item_wallpaper
                3 -> R.id.menu_item_mine
                2 -> R.id.menu_item_money
                else -> R.id.menu_item_effect
            }
            it.selectedId = id
        }
    }

    override fun showExitDialog() {
        // If recommendations are locked, or every entry is already used, the previously stored
        // index is kept.
        var index = RecommendFunMgr.resultRecommendIndex
        if (!RecommendFunMgr.recommendLocked) {
            // first recommended function that has not been used yet
            for (i in 0 until RecommendFunMgr.recommendFunList.size) {
                if (!RecommendFunMgr.usedFunList.contains(RecommendFunMgr.recommendFunList[i])) {
                    RecommendFunMgr.resultRecommendIndex = i
                    index = i
                    break
                }
            }
        }
        val itemId = RecommendFunMgr.recommendFunList[index].toInt()
        val exitDlg = AppExitDlg(this, itemId, RecommendFunMgr.getFunInfo(itemId))
        lifecycle.addObserver(exitDlg.lifecycleObserver)
        exitDlg.resultCallback = {
            // 4 opens the cutout page
            if (it == 4) {
                CutoutActivity.start(this@MainActivity, null)
            } else {
                ImageSelectorActivity.start(this@MainActivity, it)
            }
            RecommendFunMgr.onFunUsed(it)
        }
        // Backing out of the dialog detaches its observer and closes the activity.
        exitDlg.backCallback = {
            lifecycle.removeObserver(exitDlg.lifecycleObserver)
            finish()
        }
        exitDlg.show()
    }

    override fun onDestroy() {
        // Resets shared session and recommendation state, which outlives this activity, so the
        // next main screen starts from round 1 with nothing marked used.
        subscription?.dispose()
        subscription = null
        SessionState.isStarted = false
        SessionState.round = 1
        SessionState.isFinished = false

        RecommendFunMgr.recommendLocked = false
        RecommendFunMgr.resultRecommendIndex = 0
        RecommendFunMgr.usedFunList.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Keeps the current tab when the intent has no "to_page" extra.
            selectedTab = intent.getIntExtra("to_page", selectedTab)
            selectNavigationItem(selectedTab)
        }
    }

    override fun onResume() {
        super.onResume()
        ActiveStatistic.check(spUtils)
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK lets callers start it from a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    //->open screen flow ad
    val enterMainInterAdMgr by lazy {
        EnterMainInterAdMgr(this, true)
    }
    val effectBackMainInterAdMgr by lazy {
        EffectBackMainInterAdMgr(this, true)
    }
    val wpBackMainInterAdMgr by lazy {
        WpBackMainInterAdMgr(this, true)
    }
    val cutoutInterAdMgr by lazy {
        CutoutListInterAdMgr(this, true)
    }
}
