package lib.money.ui.reward

/** Coins just received, to be shown in the award dialog; entrance tells where they came from. */
open class CoinRewardInfo(val entrance: String, val amount: String)
