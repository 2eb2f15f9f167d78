package app.lib.money.ad

/** The red-packet scratch page's video of its task: a reward video of the task. */
typealias PopupAd = ad.video.RewardVideoLoader
