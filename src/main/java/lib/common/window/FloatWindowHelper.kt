package lib.common.window

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * Settings of one floating ad window: its view and placement, whether it goes away by itself and
 * after how long, and the callback for the window's owner.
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
}
