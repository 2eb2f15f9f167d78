package xeffect.base.common.util

import android.content.Context
import java.io.File

object FileUtils {

    /** True when [path] names an existing file (not a folder). */
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** [dp] in pixels of the context's display, rounded. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
