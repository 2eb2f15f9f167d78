/*
 * Static forwards to FileUtils under short names; a(parts) spreads the array into joinPath's
 * varargs, and j accepts a null path.
 */
package h.d.a.v

import xeffect.base.common.util.FileUtils
import java.io.File

/** File helpers under their shrunk names: a(file) its name, a(parts) the path of the parts, j(path) whether it is a file. */
object d {
    @JvmStatic
    fun a(file: File): String = FileUtils.getFileName(file)

    @JvmStatic
    fun a(parts: Array<String>): String = FileUtils.joinPath(*parts)

    @JvmStatic
    fun j(path: String?): Boolean = FileUtils.isFileExists(path)
}
