// Stands for the shrunk name of the GSY video player's base player view. This stand-in plays
// nothing: it keeps the play state and the position that pause and resume hand over.
package d.x.a.r.c

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager

open class b @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** 0 idle, 2 playing, 5 paused. */
    var currentState: Int = 0
        private set

    /** The playing position in ms, kept over a pause. */
    var currentPositionWhenPlaying: Long = 0L

    /** The video set up on this player, null before setUp. */
    var url: String? = null
        private set
    var isLooping: Boolean = false
    var playTag: String = ""

    /** The shared manager, attached once a video is set up. */
    var gsyVideoManager: GSYVideoBaseManager? = null
        private set

    fun setUp(url: String, cacheWithPlay: Boolean, title: String): Boolean {
        this.url = url
        gsyVideoManager = GSYVideoBaseManager.shared
        return true
    }

    /** startPlayLogic: plays the video set up, from currentPositionWhenPlaying. */
    open fun r() = startPlayLogic()

    /** release: stops and forgets the position. */
    fun m() = release()

    fun startPlayLogic() {
        currentState = 2
    }

    /** Pauses a playing video; an idle one stays idle. */
    fun onVideoPause() {
        if (currentState == 2) currentState = 5
    }

    fun onVideoResume() = a(true)

    fun onVideoResume(seek: Boolean) = a(seek)

    /** onVideoResume: a paused video plays on; with [seek] false it restarts from 0. */
    fun a(seek: Boolean) {
        if (currentState != 5) return
        if (!seek) currentPositionWhenPlaying = 0L
        currentState = 2
    }

    fun release() {
        currentState = 0
        currentPositionWhenPlaying = 0L
    }
}
