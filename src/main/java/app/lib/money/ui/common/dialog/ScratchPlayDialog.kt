package app.lib.money.ui.common.dialog

/** A red packet just taken (a card scratched or turned), under the game pages' name. */
typealias ScratchPlayDialog = com.nordelor.libcoolmoney.ui.redpacket.rewarddlg.RedPacketRewardDlg
