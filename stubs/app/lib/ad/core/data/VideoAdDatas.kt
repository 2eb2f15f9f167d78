// Stand-in for the maker's ad library: the feed-source and reward-source rewarded videos.
package app.lib.ad.core.data

import adsdk.module.data.ActivityVideoAd
import adsdk.module.data.PresetVideoAd

class FeedAdData(type: Int) : ActivityVideoAd(type)

class RewardAdData(type: Int) : PresetVideoAd(type)
