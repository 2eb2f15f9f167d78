/*
 * Converts dp to pixels by display density and reads the screen width in pixels.
 */
package app.base.utils.view

import android.content.Context

/** Screen sizes and dp/px conversion at a context's display density. */
object DisplayUtils {

    /** [dp] in pixels, rounded to the nearest. */
    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Float variant of dip2px: adding 0.5 before truncating rounds, so 1.3 dp at density 3 gives
     * 3.9 + 0.5 = 4.4, which becomes 4 px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The screen's width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
