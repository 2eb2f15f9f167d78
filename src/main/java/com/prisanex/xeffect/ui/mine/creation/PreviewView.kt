/*
 * Shows a preview of one URI, either as a muted, looping video drawn on a SurfaceView through a
 * MediaPlayer or as a zoomable image loaded by Glide. setData picks the mode, and it inflates each
 * view's ViewStub only the first time that mode is used. It hides the other view and stops or
 * clears the other kind of content. The shared fields mediaPlayer, prepared and mediaType link
 * setData to the lifecycle hooks. Those hooks run only after setLifecycleOwner registers the view,
 * and onDestroyed releases the player and unregisters it.
 */
package com.prisanex.xeffect.ui.mine.creation

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.prisanex.xeffect.R

class PreviewView : FrameLayout, LifecycleObserver {

    /**
     * Kept so the view can unregister from this same lifecycle when it is re-bound or destroyed.
     */
    var lifecycle: Lifecycle? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * 0 selects the video path and any other value the image path. It starts as image, so the
     * pause and resume hooks do nothing until a video has been set.
     */
    var mediaType = 1
    /**
     * Cleared in setData before every new prepareAsync, so onResume cannot start a player whose
     * new source is still preparing.
     */
    var prepared = false
    private val imageType = 1
    /**
     * Created once and added when the SurfaceView is first inflated. The same instance is kept so
     * onDestroyed can remove exactly it.
     */
    var surfaceCallback: SurfaceHolder.Callback? = null

    constructor(context: Context) : super(context) {
        // Every constructor inflates the same layout into this frame, so both stubs and the
        // placeholder exist before setData runs.
        inflate(context, R.layout.preview_view,this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.preview_view,this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr
    ){
        inflate(context, R.layout.preview_view,this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.preview_view,this)
    }

    /**
     * Returns early if the image stub was never inflated. Otherwise it shows the placeholder until
     * Glide reports success, then swaps in the PhotoView. After a failed load the placeholder
     * stays visible.
     */
    private fun setImgRes(imgUri: Uri) {
        findViewById<PhotoView?>(R.id.preview_iv_item) ?: return
        val imgPlaceHolder = findViewById<ConstraintLayout?>(R.id.preview_place_hold)
        imgPlaceHolder?.isVisible = true
        Glide.with(this).load(imgUri)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    findViewById<ConstraintLayout>(R.id.preview_place_hold).isVisible = false
                    findViewById<PhotoView>(R.id.preview_iv_item).isVisible = true
                    // Returning false lets Glide itself put the drawable into the PhotoView.
                    return false
                }
            })
            .into(findViewById<PhotoView>(R.id.preview_iv_item))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        // Unregistering first stops further lifecycle events from reaching a view whose player is
        // about to be released.
        lifecycle?.removeObserver(this)
        findViewById<SurfaceView?>(R.id.wallpaper_item_vv_video)?.holder?.removeCallback(surfaceCallback)
        surfaceCallback = null
        mediaPlayer?.let {
            // The display and listeners are detached before release. mediaPlayer is then nulled,
            // so a later video setData builds a fresh player.
            it.setDisplay(null)
            it.reset()
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.setOnErrorListener(null)
            it.release()
        }
        mediaPlayer = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Only video mode has a player to pause. Any exception from pause is swallowed, so a
        // player in an unexpected state cannot crash the pause event.
        if (mediaType == 0) {
            if (mediaPlayer?.isPlaying == true) {
                try {
                    mediaPlayer?.pause()
                } catch (e: Exception) {
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (mediaType == 0) {
            // Before preparation finishes the prepared listener starts the video instead. A null
            // player gives null, not false, so it is skipped.
            if (prepared && mediaPlayer?.isPlaying == false) {
                try {
                    mediaPlayer?.start()
                } catch (e: Exception) {
                }
            }
        }
    }

    fun setData(srcUri: Uri) {
        val p = srcUri.toString()
        mediaType = if (p.contains(".mp4")) 0 else imageType
        if (mediaType == 0) {
            // After the stub is inflated the SurfaceView id resolves, so later calls skip this
            // block and the callback is added only once.
            if (findViewById<SurfaceView?>(R.id.wallpaper_item_vv_video) == null) {
                findViewById<ViewStub>(R.id.preview_vs_video).inflate()
                if (surfaceCallback == null) {
                    surfaceCallback = PreviewSurfaceCallback(this)
                }
                findViewById<SurfaceView?>(R.id.wallpaper_item_vv_video)!!.holder.addCallback(
                    surfaceCallback
                )
            }
            findViewById<SurfaceView?>(R.id.wallpaper_item_vv_video)!!.isVisible = true
            // Clearing the Glide request keeps a still-pending image load from showing the
            // PhotoView again over the video.
            findViewById<PhotoView?>(R.id.preview_iv_item)?.let {
                Glide.with(this).clear(it)
                it.isVisible = false
            }

            // The player is built once and reused across calls. Looping, zero volume and the
            // listeners are set only here.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.isLooping = true
                mediaPlayer?.setVolume(0f, 0f)
                mediaPlayer?.setOnPreparedListener(
                    PreviewPreparedListener(this)
                )
                mediaPlayer?.setOnErrorListener(PreviewErrorListener)
            }
            // reset returns the player to idle, which setDataSource requires when a source was
            // already set.
            mediaPlayer?.reset()
            prepared = false

            // prepareAsync returns at once. If setting the source throws, the method returns with
            // the player reset and prepared still false.
            try {
                mediaPlayer?.setDataSource(context, srcUri)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.isLooping = true
            } catch (e: Exception) {
                return
            }
        } else {
            // On the first image only, the stub is inflated and the PhotoView gets fit-center
            // scaling and a black background.
            if (findViewById<PhotoView?>(R.id.preview_iv_item) == null) {
                findViewById<ViewStub>(R.id.preview_vs_image).inflate()
                findViewById<PhotoView>(R.id.preview_iv_item).scaleType =
                    ImageView.ScaleType.FIT_CENTER
                findViewById<PhotoView>(R.id.preview_iv_item).setBackgroundColor(
                    android.graphics.Color.BLACK
                )
            }
            findViewById<SurfaceView?>(R.id.wallpaper_item_vv_video)?.isVisible = false
            // Stops any video and drops its source. The player object is kept for reuse.
            mediaPlayer?.reset()
            findViewById<PhotoView?>(R.id.preview_iv_item)?.isVisible = true
            setImgRes(srcUri)
        }

    }

    /**
     * Removing from the old lifecycle before adding to the new one avoids a double registration
     * when the owner changes. A newly added observer also receives the events up to the owner's
     * current state.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycle?.removeObserver(this)
        lifecycle = owner.lifecycle
        lifecycle?.addObserver(this)
    }
}
