package com.nordelor.libcoolmoney.ui.common.reward

/** A step's share of a red packet, under the red-packet page's name. */
typealias RewardDialogHelper = com.nordelor.libcoolmoney.ui.games.common.ReceiveRedPacketDialog
