// Stand-in for the maker's ad SDK: the ad of the gold pig's double dialog, a coin dialog's ad position.
package com.nordelor.money.ad.video.reward.listener

typealias RewardAdListener = app.lib.money.ad.banner.AdPosition
