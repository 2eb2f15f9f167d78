/*
 * Ties a MainWallpaperItem's MediaPlayer to its surface and lifecycle; each listener reads the
 * item's player and lifecycle on every callback instead of keeping its own.
 */
package com.prisanex.xeffect.ui.home

import android.media.MediaPlayer
import android.view.SurfaceHolder
import androidx.lifecycle.Lifecycle

/** Shows the wallpaper card's player on its video surface while the surface exists. */
class SurfaceCallback(private val item: MainWallpaperItem) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        item.mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaching keeps the player from drawing to a surface that is going away.
        item.mediaPlayer?.setDisplay(null)
    }
}

/** Starts the prepared video, unless the card's screen is no longer in front (onResume starts it then). */
class PreparedListener(private val item: MainWallpaperItem) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        item.prepared = true
        // prepared is set first so onResume can start a video prepared in the background; a null
        // lifecycle makes the check true, so playback starts, while a known state below RESUMED
        // skips start.
        if (item.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != false) mp.start()
    }
}

/** A video that can't play leaves the card's surface empty; the error counts as handled. */
object ErrorListener : MediaPlayer.OnErrorListener {
    /**
     * Returning true keeps MediaPlayer from going on to call its completion listener.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int) = true
}
