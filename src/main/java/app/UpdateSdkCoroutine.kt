/*
 * Copies the buy-channel fields from App.cmpProvider.buyUserInfoProvider into a new UserInfo,
 * publishes it through UserInfoHolder and then notifies the LsInfoFlowApi listener. Each null
 * field is first replaced with a default. The provider itself must be non-null, or the !! calls
 * throw.
 */
package app

import com.syrovio.xeffect.App
import com.nordelor.libcoolmoney.api.entity.UserInfo
import sdk.infoflow.LsInfoFlowApi
import common.log.LogUtil
import sdk.userinfo.UserInfoHolder

internal class UpdateSdkCoroutine() {

    fun run() {
        //fetch buy user info
        val channel = if (App.cmpProvider.buyUserInfoProvider!!.channel == null){
             ""
        } else{
             App.cmpProvider.buyUserInfoProvider!!.channel
        }
        val userFrom = if (App.cmpProvider.buyUserInfoProvider!!.userFrom == null){
            0
        } else{
            App.cmpProvider.buyUserInfoProvider!!.userFrom
        }
        val buyChannel = if (App.cmpProvider.buyUserInfoProvider!!.buyChannel == null){
            ""
        } else{
            App.cmpProvider.buyUserInfoProvider!!.buyChannel
        }
        val campaign = if (App.cmpProvider.buyUserInfoProvider!!.campaign == null){
            ""
        } else{
            App.cmpProvider.buyUserInfoProvider!!.campaign
        }

        // hand the buy channel info to the info flow sdk
        val infoChannel = channel!!
        // The defaults above keep these !! from throwing: a null userFrom becomes 0 and a null
        // campaign becomes "".
        val infoUserFrom = userFrom!!
        val infoCampaign = campaign!!
        val info = UserInfo()
        // The holder gets the same instance that is filled in below, and the listener is called
        // only after all three fields are set.
        UserInfoHolder.userInfo = info
        info.campaign = infoCampaign
        info.userFrom = infoUserFrom
        info.channel = infoChannel
        LogUtil.log("LsInfoFlowApi", "onBuyChannelUpdated")
        LsInfoFlowApi.listener?.onUserInfoChanged()
    }

}
