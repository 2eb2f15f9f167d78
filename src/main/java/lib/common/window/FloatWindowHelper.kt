/*
 * Configure a helper by setting its fields, then call show. show turns view and layoutParams into
 * window parameters, adds the view through the window manager and, when asked, schedules its
 * removal on the view's own queue. The callback fires only after the window was actually added.
 */
package lib.common.window

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * Settings of one floating ad window: its view and placement, whether it goes away by itself and
 * after how long, and the callback for the window's owner; [show] opens it.
 */
class FloatWindowHelper(val context: Context) {

    fun interface Callback {
        fun onWindowEvent()
    }

    var callback: Callback? = null
    var view: View? = null
    var layoutParams: FrameLayout.LayoutParams? = null
    var autoDismiss = false
    var dismissDelay = 0L

    /**
     * Adds [view] as an overlay window at [layoutParams]' size, gravity and top margin, then tells
     * [callback]; with [autoDismiss] the window goes after [dismissDelay] ms. Without the overlay
     * permission the system refuses the window and nothing shows.
     */
    fun show() {
        val v = view ?: return
        // Without layoutParams the window wraps its content.
        val lp = layoutParams ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(lp.width, lp.height, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        // TOP is always added, so y counts down from the top edge: a CENTER_HORIZONTAL entry with
        // topMargin 100 sits centred, 100px below the top.
        params.gravity = Gravity.TOP or lp.gravity
        params.y = lp.topMargin
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            windowManager.addView(v, params)
        } catch (e: WindowManager.BadTokenException) {
            return
        }
        callback?.onWindowEvent()
        // The attach check skips removal when the view is already gone, since removeView throws
        // for a view the window manager no longer holds.
        if (autoDismiss) v.postDelayed({ if (v.isAttachedToWindow) windowManager.removeView(v) }, dismissDelay)
    }
}
