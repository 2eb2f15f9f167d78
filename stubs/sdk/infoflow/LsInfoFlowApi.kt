// Stand-in for the maker's info-flow SDK: told when the buy-user info changed.
package sdk.infoflow

object LsInfoFlowApi {
    interface Listener {
        fun onUserInfoChanged()
    }

    @JvmField
    var listener: Listener? = null
}
