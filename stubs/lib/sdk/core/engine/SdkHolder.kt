// Stand-in for the maker's engine SDK that starts once the install is activated.
package lib.sdk.core.engine

object SdkHolder {
    @JvmField
    val instance: Any = SdkImpl()
}

class SdkImpl {
    @Volatile
    var started = false
        private set

    fun start() {
        started = true
    }
}
