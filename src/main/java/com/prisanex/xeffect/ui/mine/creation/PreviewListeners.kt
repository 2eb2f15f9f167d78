/*
 * Ties a PreviewView's MediaPlayer to its surface and lifecycle; each listener reads the view's
 * player and lifecycle on every callback instead of keeping its own.
 */
package com.prisanex.xeffect.ui.mine.creation

import android.media.MediaPlayer
import android.view.SurfaceHolder
import androidx.lifecycle.Lifecycle

/** Shows the preview's player on the video surface while the surface exists. */
class PreviewSurfaceCallback(private val view: PreviewView) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        view.mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaching keeps the player from drawing to a surface that is going away.
        view.mediaPlayer?.setDisplay(null)
    }
}

/** Starts the prepared video, unless the screen is no longer in front (onResume starts it then). */
class PreviewPreparedListener(private val view: PreviewView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        view.prepared = true
        // prepared is set first so onResume can start a video prepared in the background; a null
        // lifecycle makes the check true, so playback starts, while a known state below RESUMED
        // skips start.
        if (view.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != false) mp.start()
    }
}

/** A video that can't play leaves the surface empty; the error counts as handled. */
object PreviewErrorListener : MediaPlayer.OnErrorListener {
    /**
     * Returning true keeps MediaPlayer from going on to call its completion listener.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int) = true
}
