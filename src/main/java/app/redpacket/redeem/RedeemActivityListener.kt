/*
 * Forwards the name and account confirmed in the withdraw account dialog, together with the held
 * activity, to RedPacketRedeemActivity.redeem.
 */
package app.redpacket.redeem

import com.nordelor.libcoolmoney.ui.redpacket.redeem.RedPacketRedeemActivity
import quaverix.withdraw.ui.WithdrawAccountDialog

class RedeemActivityListener internal constructor(
    private val activity: RedPacketRedeemActivity,

    ) : WithdrawAccountDialog.OnConfirmListener {
    override fun onConfirm(name: String, account: String) {
        RedPacketRedeemActivity.redeem(activity, name, account)
    }
}
