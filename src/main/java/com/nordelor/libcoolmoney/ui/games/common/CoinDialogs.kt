package com.nordelor.libcoolmoney.ui.games.common

import com.nordelor.ui.dialog.common.award.AwardDialog
import lib.money.ui.signin.dialog.DoubleAwardDialog

/** The coins just received, with a banner: the app's award dialog under the game pages' name. */
typealias ReceiveCoinDialog = AwardDialog

/** The coins just received and the offer to double them by a video, under the game pages' name. */
typealias CoinDoubleDialog = DoubleAwardDialog
