/*
 * Gathers window and status-bar helpers for activities. Most are thin aliases that forward to
 * StatusBarUtil, so several names do the same thing. The transparent-bar ones call initStatusBar,
 * the light-mode ones call applyStatusBarStyle, and the fit and padding ones call
 * offsetViewForStatusBar. Only setImmersive and keepScreenOn change the window directly here.
 */
package core.lib.base.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import shared.base.ui.statusbar.StatusBarUtil

object ActivityUtils {

    /** Full screen: hides the status and navigation bars until the user swipes them back. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setImmersive(activity: Activity) {
        // Assigns the whole flag set, replacing any flags set before instead of adding to them.
        // IMMERSIVE_STICKY lets bars that were swiped in hide again by themselves.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    @JvmStatic
    fun keepScreenOn(activity: Activity) {
        // Adds the flag for as long as this window is shown; nothing here clears it.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Lets the page draw under a transparent status bar. */
    @JvmStatic
    fun setupWindow(activity: Activity) = StatusBarUtil.initStatusBar(activity)

    /** Dark status-bar icons, for light pages. */
    @JvmStatic
    fun setupStatusBar(activity: Activity) = StatusBarUtil.applyStatusBarStyle(activity)

    @JvmStatic
    fun transparentStatusBar(activity: Activity) = StatusBarUtil.initStatusBar(activity)

    @JvmStatic
    fun statusBarLightMode(activity: Activity) = StatusBarUtil.applyStatusBarStyle(activity)

    @JvmStatic
    fun setLightStatusBar(activity: Activity) = StatusBarUtil.applyStatusBarStyle(activity)

    /** Pushes a title view below the status bar that the page draws under. */
    @JvmStatic
    fun fitStatusBar(context: Context?, view: View?) = StatusBarUtil.offsetViewForStatusBar(context, view)

    @JvmStatic
    fun fitStatusBarForViews(context: Context?, vararg views: View) = StatusBarUtil.offsetViewsForStatusBar(context, arrayOf(*views))

    @JvmStatic
    fun fitStatusBarPadding(context: Context?, view: View?) = StatusBarUtil.offsetViewForStatusBar(context, view)

    @JvmStatic
    fun setTranslucentStatusBar(activity: Activity) = StatusBarUtil.initStatusBar(activity)

    @JvmStatic
    fun addStatusBarPadding(context: Context?, view: View?) = StatusBarUtil.offsetViewForStatusBar(context, view)

    @JvmStatic
    fun addStatusBarHeight(context: Context?, view: View?) = StatusBarUtil.offsetViewForStatusBar(context, view)

    /**
     * The array form of the vararg version above, for Java callers that already hold an array.
     */
    @JvmStatic
    fun fitStatusBar(context: Context?, views: Array<View>) = StatusBarUtil.offsetViewsForStatusBar(context, views)
}
