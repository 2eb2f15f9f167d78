package lib.suite.money.ad

/** The scratch page's full-screen video of a task: a reward video of the task. */
typealias FullScreenAd = ad.video.RewardVideoLoader
