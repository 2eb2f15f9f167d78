// Stands for the shrunk name of the GSY video player's base player view. This stand-in decodes no
// video: it shows the first picture of a local file that reads as an image, keeps the play state
// and the position that pause and resume hand over, and, for a local file and a progress listener,
// moves the position on with the clock over the file's length, read as a video of
// BYTES_PER_SECOND, and reports it.
package d.x.a.r.c

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File
import android.util.AttributeSet
import android.widget.FrameLayout
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager

open class b @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** 0 idle, 2 playing, 5 paused, 6 played to the end. */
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

    /** Hears the playing position and the video's length (ms) while it plays. */
    fun interface ProgressListener {
        fun onProgress(position: Long, duration: Long)
    }

    var progressListener: ProgressListener? = null

    /** The length of the video set up, in ms: 0 unless it is a local file. */
    var duration: Long = 0L
        private set

    private val ticker = Handler(Looper.getMainLooper())
    private var tickedAt = 0L
    private val tick: Runnable = object : Runnable {
        override fun run() {
            val now = SystemClock.uptimeMillis()
            var position = currentPositionWhenPlaying + now - tickedAt
            tickedAt = now
            if (position >= duration) position = if (isLooping) position % duration else duration
            currentPositionWhenPlaying = position
            progressListener?.onProgress(position, duration)
            if (position < duration || isLooping) ticker.postDelayed(this, TICK_MS) else currentState = 6
        }
    }

    private fun ticking(on: Boolean) {
        ticker.removeCallbacks(tick)
        if (on && duration > 0 && progressListener != null) {
            tickedAt = SystemClock.uptimeMillis()
            ticker.postDelayed(tick, TICK_MS)
        }
    }

    private val picture = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(picture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setUp(url: String, cacheWithPlay: Boolean, title: String): Boolean {
        this.url = url
        val file = if (url.startsWith("/")) File(url) else Uri.parse(url).takeIf { it.scheme == "file" }?.path?.let(::File)
        // GSY reads the video's length from the decoder; this stub takes the file's size over
        // BYTES_PER_SECOND, so a 1,000,000-byte file gives 4000 ms.
        duration = if (file != null && file.isFile) file.length() * 1000 / BYTES_PER_SECOND else 0L
        picture.setImageBitmap(if (file != null && file.isFile) BitmapFactory.decodeFile(file.path) else null)
        gsyVideoManager = GSYVideoBaseManager.shared
        return true
    }

    /** startPlayLogic: plays the video set up, from currentPositionWhenPlaying. */
    open fun r() = startPlayLogic()

    /** release: stops and forgets the position. */
    fun m() = release()

    /**
     * This stub goes straight to 2 (playing), while GSY first passes through state 1 as the player
     * prepares.
     */
    fun startPlayLogic() {
        currentState = 2
        ticking(true)
    }

    /** Pauses a playing video; an idle one stays idle. */
    fun onVideoPause() {
        if (currentState == 2) currentState = 5
        ticking(false)
    }

    fun onVideoResume() = a(true)

    fun onVideoResume(seek: Boolean) = a(seek)

    /** onVideoResume: a paused video plays on; with [seek] false it restarts from 0. */
    fun a(seek: Boolean) {
        // With seek false, GSY resumes from where the player paused without seeking, while this
        // stub restarts from 0.
        if (currentState != 5) return
        if (!seek) currentPositionWhenPlaying = 0L
        currentState = 2
        ticking(true)
    }

    fun release() {
        currentState = 0
        currentPositionWhenPlaying = 0L
        ticking(false)
    }

    companion object {
        const val BYTES_PER_SECOND = 250_000L
        const val TICK_MS = 500L
    }
}
