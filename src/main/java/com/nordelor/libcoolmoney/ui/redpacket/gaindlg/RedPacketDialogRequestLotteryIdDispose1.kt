/*
 * Two-argument callback that receives a nullable ActivityResult and Throwable, holding the
 * RedPacketDialog it was constructed with.
 */
package com.nordelor.libcoolmoney.ui.redpacket.gaindlg

import com.nordelor.libcoolmoney.api.entity.ActivityResult

class RedPacketDialogRequestLotteryIdDispose1(private val dialog: RedPacketDialog) : Function2<ActivityResult?, Throwable?, Unit?> {

    override fun invoke(result: ActivityResult?, error: Throwable?) {
        throw NullPointerException()
    }
}
