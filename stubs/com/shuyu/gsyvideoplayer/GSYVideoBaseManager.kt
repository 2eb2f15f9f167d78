// Stands for the GSY video player's (com.shuyu.gsyvideoplayer) player manager: the one decoder that
// the players share. This stand-in decodes nothing; it keeps the mute setting players hand it.
package com.shuyu.gsyvideoplayer

open class GSYVideoBaseManager {

    var isNeedMute: Boolean = false
        private set

    fun setNeedMute(needMute: Boolean) {
        isNeedMute = needMute
    }

    companion object {
        /** The manager every player uses once a video is set up on it. */
        @JvmStatic
        val shared = GSYVideoBaseManager()
    }
}
