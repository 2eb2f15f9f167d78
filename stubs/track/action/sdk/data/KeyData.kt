// Stand-in for the maker's action-tracking SDK: one key action.
package track.action.sdk.data

data class KeyData(val productId: Int, val appKey: String, val time: Long, val action: Int, val value: Int)
