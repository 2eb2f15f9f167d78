package lib.money.core.data.reward

/** Coins just received (entrance, amount) under the sign-in callbacks' name. */
typealias RewardMessage = lib.money.ui.reward.CoinRewardInfo
