/*
 * dp to px rounded to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5, which is 26.
 */
package common.ui.utils

import android.content.Context

object ViewUtils {
    object Dimens {
        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
