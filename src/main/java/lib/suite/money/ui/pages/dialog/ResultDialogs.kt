package lib.suite.money.ui.pages.dialog

/** A scratched card's coins with the offer to double them by a video. */
typealias ResultDialog = lib.money.ui.signin.dialog.DoubleAwardDialog

/** The coins a double paid. */
typealias RewardResultDialog = com.nordelor.ui.dialog.common.award.AwardDialog
