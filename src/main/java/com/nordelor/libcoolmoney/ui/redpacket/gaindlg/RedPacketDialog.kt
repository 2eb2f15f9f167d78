package com.nordelor.libcoolmoney.ui.redpacket.gaindlg

/** The dialog of a red packet that paid nothing, under the gain dialog's name. */
typealias RedPacketDialog = com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketNoRewardDlg
