/*
 * Event carrying the ad type that RewardVideoAdManager posts 200 ms after an ad shows.
 */
package ad.reward.ui

class DelayedAdShowEvent(val adType: Int) {

}
