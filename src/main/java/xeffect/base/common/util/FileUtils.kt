package xeffect.base.common.util

import java.io.File

object FileUtils {

    /** True when [path] names an existing file (not a folder). */
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
