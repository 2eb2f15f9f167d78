// Stand-in for the maker's device-id SDK: one random id per process.
package sdk.goid

import java.util.UUID

object GoIdUtils {
    private val id by lazy { UUID.randomUUID().toString().replace("-", "") }

    @JvmStatic
    fun getGoId(): String = id
}
