// Stand-in for the maker's info-flow SDK: the buy-user info handed to it.
package sdk.userinfo

import com.nordelor.libcoolmoney.api.entity.UserInfo

object UserInfoHolder {
    @JvmField
    var userInfo: UserInfo? = null
}
