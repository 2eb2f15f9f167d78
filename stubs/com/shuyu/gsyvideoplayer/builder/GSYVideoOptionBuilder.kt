// Stands for the GSY video player's (com.shuyu.gsyvideoplayer) option builder: collects a video's
// settings and hands them to a player view in build(). Only the settings the app sets.
package com.shuyu.gsyvideoplayer.builder

import d.x.a.r.c.b

class GSYVideoOptionBuilder {
    private var url: String = ""
    private var videoTitle: String = ""
    private var cacheWithPlay = false
    private var looping = false
    private var seekOnStart = 0L
    private var playTag = ""
    private var mapHeadData: Map<String, String> = emptyMap()
    private var isTouchWiget = true
    private var rotateViewAuto = false
    private var lockLand = false
    private var showFullAnimation = false
    private var needLockFull = false

    fun setUrl(url: String) = apply { this.url = url }
    fun setVideoTitle(title: String) = apply { videoTitle = title }
    fun setCacheWithPlay(cache: Boolean) = apply { cacheWithPlay = cache }
    fun setLooping(looping: Boolean) = apply { this.looping = looping }
    fun setSeekOnStart(position: Long) = apply { seekOnStart = position }
    fun setPlayTag(tag: String) = apply { playTag = tag }
    fun setMapHeadData(headers: Map<String, String>) = apply { mapHeadData = headers }
    fun setIsTouchWiget(touch: Boolean) = apply { isTouchWiget = touch }
    fun setRotateViewAuto(auto: Boolean) = apply { rotateViewAuto = auto }
    fun setLockLand(lock: Boolean) = apply { lockLand = lock }
    fun setShowFullAnimation(show: Boolean) = apply { showFullAnimation = show }
    fun setNeedLockFull(lock: Boolean) = apply { needLockFull = lock }

    /** Sets the video up on [player]; playing starts with the player's startPlayLogic(). */
    fun build(player: b) {
        // The stub applies only looping, play tag, url, cache, title and start position; the
        // header map, touch, auto-rotate, landscape-lock and full-screen settings are kept but
        // never reach the player, unlike the GSY library, whose build() applies them too.
        player.isLooping = looping
        player.playTag = playTag
        player.setUp(url, cacheWithPlay, videoTitle)
        player.currentPositionWhenPlaying = seekOnStart
    }
}
