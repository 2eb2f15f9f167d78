/*
 * Handles a selection in the main activity's bottom navigation. Given a menu item id, it stores a
 * tab index in currentTab and shows the matching fragment from the activity's fragmentMap. For the
 * wallpaper, money, video and mine items, it also checks the navigation view's checked state for
 * that item. Only when the item reports checked does it uncheck it and write false under that
 * tab's "_red_point" preference key. An id that matches no branch changes nothing.
 */
package app.exit.dialog

import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.widgets.NavigationView
import com.prisanex.xeffect.R
import app.ViewIds
import app.ads.EffectTypes
import app.effect.syrovio.ui.SyrovioFragment
import app.effect.syrovio.ui.EffectFragment
import app.feature.money.MoneyFragment
import app.feature.mine.MineFragment
import app.feature.mine.MineFragment2
import app.feature.video.VideoTabFragment
import app.feature.wallpaper.WallpaperFragment
import cool.base.prefs.PrefsStore
/**
 * Implementing (Int) -> Unit lets an instance be passed wherever a selection callback of that
 * shape is expected. The Int is a menu item id, not a position.
 */
class MainTabSelectHandler(private val activity: SyrovioMainActivity) : (Int) ->
Unit {
    override fun invoke(selectedIdx: Int) {
        when (selectedIdx) {
            R.id.menu_item_effect -> {
                activity.currentTab = 0
                // useTaskEffect is read on every selection, so a change to it shows up on the next
                // tap of the effect tab.
                if (EffectTypes.useTaskEffect) {
                    activity.showFragment(activity.fragmentMap[SyrovioFragment::class.java])
                } else {
                    activity.showFragment(activity.fragmentMap[EffectFragment::class.java])
                }
            }
            R.id.menu_item_wallpaper -> {
                activity.currentTab = 1
                activity.showFragment(activity.fragmentMap[WallpaperFragment::class.java])
                // The safe calls mean a missing tab_layout skips both the uncheck and the
                // preference write. The fragment is still shown.
                if (activity.findViewById<NavigationView>(ViewIds.tab_layout)?.isItemChecked(R.id.menu_item_wallpaper) == true) {
                    activity.findViewById<NavigationView>(ViewIds.tab_layout)?.setItemChecked(R.id.menu_item_wallpaper, false)
                    PrefsStore.get(activity.baseContext).put("key_tab_wp_red_point", false, false)
                }
            }
            R.id.menu_item_money -> {
                activity.currentTab = 2
                activity.showFragment(activity.fragmentMap[MoneyFragment::class.java])
                if (activity.findViewById<NavigationView>(ViewIds.tab_layout)?.isItemChecked(R.id.menu_item_money) == true) {
                    activity.findViewById<NavigationView>(ViewIds.tab_layout)?.setItemChecked(R.id.menu_item_money, false)
                    PrefsStore.get(activity.baseContext).put("key_tab_cutout_red_point", false, false)
                }
            }
            R.id.menu_item_video -> {
                activity.currentTab = 3
                activity.showFragment(activity.fragmentMap[VideoTabFragment::class.java])
                if (activity.findViewById<NavigationView>(ViewIds.tab_layout)?.isItemChecked(R.id.menu_item_video) == true) {
                    activity.findViewById<NavigationView>(ViewIds.tab_layout)?.setItemChecked(R.id.menu_item_video, false)
                    PrefsStore.get(activity.baseContext).put("key_tab_video_red_point", false, false)
                }
            }
            R.id.menu_item_mine -> {
                activity.currentTab = 3
                val mainType = EffectTypes.APP_TYPE
                // Both "effect" and "outEffect" show MineFragment2. Any other APP_TYPE, including
                // an unknown value, falls back to MineFragment.
                when (mainType) {
                    "effect" -> {
                        activity.showFragment(activity.fragmentMap[MineFragment2::class.java])
                    }
                    "outEffect" -> {
                        activity.showFragment(activity.fragmentMap[MineFragment2::class.java])
                    }
                    else -> {
                        activity.showFragment(activity.fragmentMap[MineFragment::class.java])
                    }
                }
                if (activity.findViewById<NavigationView>(ViewIds.tab_layout)?.isItemChecked(R.id.menu_item_mine) == true) {
                    activity.findViewById<NavigationView>(ViewIds.tab_layout)?.setItemChecked(R.id.menu_item_mine, false)
                    PrefsStore.get(activity.baseContext).put("key_tab_mine_red_point", false, false)
                }
            }
        }
    }
}
