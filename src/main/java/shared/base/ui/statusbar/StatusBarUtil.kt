/*
 * Lets pages draw edge to edge under a transparent status bar with dark icons, and moves title
 * views below the bar. Every offset alias leads to offsetViewForStatusBar, which adds to the
 * view's current padding, so calling it twice on one view shifts the view down twice. System UI
 * flags are OR-ed into the decor view's current flags, which keeps flags that were set elsewhere.
 */
package shared.base.ui.statusbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Draws pages under a transparent status bar, with dark status-bar icons, and pushes title views
 * down by the status bar's height so that they stay clear of it.
 */
object StatusBarUtil {

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun initStatusBar(activity: Activity) {
        val window = activity.window
        // A translucent status flag would override the bar colour; clearing it and taking over the
        // bar background lets the transparent colour set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        // LAYOUT_FULLSCREEN lays the content out under the bar, and LAYOUT_STABLE keeps the insets
        // steady as the bars show and hide.
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Dark status-bar icons, for light pages. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyStatusBarStyle(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun adjustStatusBar(activity: Activity) = applyStatusBarStyle(activity)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Reads the platform's own status-bar dimension; when that id is absent the height is 0,
        // and every offset then changes nothing.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Adds the status bar's height to the view's top padding (and to its height when fixed). */
    @JvmStatic
    fun offsetViewForStatusBar(context: Context?, view: View?) {
        if (context == null || view == null) return
        val statusBarHeight = getStatusBarHeight(context)
        val params = view.layoutParams
        // Only a fixed height grows, while MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
        // are; for example, a 48 px bar over a 56 px title gives a height of 104 px and 48 px more
        // top padding.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight
            view.layoutParams = params
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun offsetViewsForStatusBar(context: Context?, views: Array<View>) {
        for (view in views) offsetViewForStatusBar(context, view)
    }

    @JvmStatic
    fun fitStatusBar(context: Context?, view: View?) = offsetViewForStatusBar(context, view)

    @JvmStatic
    fun adjust(context: Context?, view: View?) = offsetViewForStatusBar(context, view)

    @JvmStatic
    fun adaptStatusBar(context: Context?, view: View?) = offsetViewForStatusBar(context, view)

    @JvmStatic
    fun applyTopPadding(context: Context?, view: View?) = offsetViewForStatusBar(context, view)

    @JvmStatic
    fun setTitleBarPadding(context: Context?, view: View?) = offsetViewForStatusBar(context, view)

    /** Offsets the view and, when [context] is an activity, gives it dark status-bar icons. */
    @JvmStatic
    fun setForLightActivity(context: Context?, view: View?) {
        if (context is Activity) applyStatusBarStyle(context)
        offsetViewForStatusBar(context, view)
    }
}
