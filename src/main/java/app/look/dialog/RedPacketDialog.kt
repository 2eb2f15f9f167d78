package app.look.dialog

/** No red packet this time, under the red-packet page's name. */
typealias RedPacketDialog = com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketNoRewardDlg
