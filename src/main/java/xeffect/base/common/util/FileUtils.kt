/*
 * Small path and unit helpers; isFileExists returns false for a null or empty path before any File
 * is built. dpToPx rounds half up by adding 0.5 before truncating, so 10 dp at density 2.75 gives
 * 27.5 + 0.5, which is 28 px.
 */
package xeffect.base.common.util

import android.content.Context
import java.io.File

object FileUtils {

    /** True when [path] names an existing file (not a folder). */
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** The name of [file], with its extension. */
    @JvmStatic
    fun getFileName(file: File): String = file.name

    /** The path made of [parts], one folder after the other. */
    @JvmStatic
    fun joinPath(vararg parts: String): String = parts.joinToString(File.separator)

    /** [dp] in pixels of the context's display, rounded. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
