/*
 * Waits 200 ms and stops playback. If a player exists at the position, it refreshes the cover for
 * a BannerVideoView, calls r() and records the position.
 */
package com.prisanex.xeffect.ui.home.banner

import com.prisanex.xeffect.ui.effect.BannerVideoView
import kotlinx.coroutines.delay

suspend fun BannerVideoControl.playVideoDelayed(position: Int) {
    delay(200)
    // 停止播放
    stopPlaying()
    // 获取播放控件
    val bannerVideoView = players[position] ?: return
//  播放视频
    if (bannerVideoView is BannerVideoView) {
        bannerVideoView.updateCover()
    }
    bannerVideoView.r()
    currentPosition = position
}
