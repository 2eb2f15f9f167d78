/*
 * Callback that BuyUserInfoManager invokes with the test-user flag and the userFrom value.
 */
package app.common.data

interface BuyUserListener {
    fun onUserInfoChanged(isTestUser: Boolean, userFrom: Int)
}
