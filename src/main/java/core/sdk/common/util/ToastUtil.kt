/*
 * Every overload ends in showText, which builds the toast with the application context, shows it
 * at once on the main thread, and otherwise posts it to the main looper.
 */
package core.sdk.common.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import common.util.AppGlobals

/** Shows toasts with the application context, from any thread. */
object ToastUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(resId: Int, duration: Int) {
        showText(AppGlobals.context.getString(resId), duration)
    }

    @JvmStatic
    fun show(text: CharSequence) = showText(text)

    @JvmStatic
    fun showToast(text: CharSequence) = showText(text)

    @JvmStatic
    @JvmOverloads
    fun showText(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        val show = Runnable { Toast.makeText(AppGlobals.context, text, duration).show() }
        // Android needs toasts made on a looper thread, so posting lets background threads call
        // any overload.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}
