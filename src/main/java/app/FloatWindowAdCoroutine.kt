/*
 * Initializes the window ad, then shows a floating view sized and offset in dp that dismisses
 * itself after five seconds. Its callback loads the float-window ad switch.
 */
package app

import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.syrovio.xeffect.App
import lib.ad.manager.AdSwitchHolder
import lib.common.window.FloatWindowHelper
import lib.common.window.R

fun loadFloatWindowAdSwitch() {
    val adSwitchMgr = AdSwitchHolder.adSwitchMgr
    val test_moshi = "buffad_floatwindow_f000"
    adSwitchMgr.loadAdSwitch(test_moshi)
}

fun runFloatWindowAd(app: App) {
    App.initWindowAd(app)

    val context = App.getAppContext()
    val callback = FloatWindowHelper.Callback { loadFloatWindowAdSwitch() }
    // Sizes are converted from dp with the system density, so at density 2 the view is 390 by 172
    // pixels with a 240-pixel top margin.
    val dp = Resources.getSystem().displayMetrics.density
    val viewDraw = LayoutInflater.from(context)
        .inflate(R.layout.layout_video_ad_hk, null)
    val params = FrameLayout.LayoutParams((195 * dp).toInt(), (86 * dp).toInt())
    params.gravity = Gravity.CENTER_HORIZONTAL
    params.setMargins(0, (120 * dp).toInt(), 0, 0)
    val helper = FloatWindowHelper(context)
    helper.callback = callback
    helper.view = viewDraw
    helper.layoutParams = params
    helper.autoDismiss = true
    helper.dismissDelay = 5000L
    helper.show()
}
