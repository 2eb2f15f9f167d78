/*
 * A card that shows one media item, either as an image or GIF loaded by Glide into a lazily
 * inflated stub, or as a looping video set up through a GSYVideoOptionBuilder on an
 * EffectCoverVideo child. showMedia chooses the path from the URI, and each call shows one view
 * and hides the other. A loading view is shown on construction and hidden by the first showMedia
 * call with a non-null URI. Once setLifecycleOwner registers the card, the owner's pause, resume
 * and destroy events reach the video child.
 */
package com.syrovio.xeffect.ui.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.prisanex.xeffect.R

/**
 * All three constructors call initView, so the layout is inflated whether the card is built in
 * code or from XML.
 */
class MainVideoItem: CardView, LifecycleObserver {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the inflated children directly to the card, so the
        // findViewById calls below search the card's own subtree.
        LayoutInflater.from(context).inflate(R.layout.main_video_item_layout, this)
        findViewById<View>(app.ViewIds.video_item_loading_view).visibility = View.VISIBLE
    }

    /**
     * The lifecycle currently observed, kept so that setLifecycleOwner and onDestroyed can remove
     * this observer from it.
     */
    var lifecycle: Lifecycle? = null

    /**
     * Removes itself from the lifecycle so a destroyed owner no longer references the card, and
     * drops the cached cover image view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        lifecycle?.removeObserver(this)
        coverImage = null
        findViewById<EffectCoverVideo?>(app.ViewIds.video_item_video_view)?.m()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        findViewById<EffectCoverVideo?>(app.ViewIds.video_item_video_view)?.onVideoPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        findViewById<EffectCoverVideo?>(app.ViewIds.video_item_video_view)?.a(true)
    }

    /**
     * Removing from the previous lifecycle before adding to the new one keeps the card registered
     * with only the latest owner.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycle?.removeObserver(this)
        lifecycle = owner.lifecycle
        lifecycle?.addObserver(this)
    }

    /** Lets the video set up play. */
    fun releaseVideo() {
        findViewById<EffectCoverVideo?>(app.ViewIds.video_item_video_view)?.startPlayLogic()
    }

    fun setItemSelected(selected: Boolean) {
    }

    /**
     * Mute is applied only when the video view exists and has a manager, and the cast assumes that
     * manager is a GSYVideoBaseManager.
     */
    fun setMute(mute: Boolean) {
        if (findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view)
                ?.gsyVideoManager != null
        ) {
            (findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view).gsyVideoManager as GSYVideoBaseManager).setNeedMute(
                mute
            )
        }
    }

    /**
     * progress is a fraction; 0.4567 is multiplied to 45.67 and shown as "45.67%", with the
     * decimal separator of the default locale.
     */
    fun setProgress(progress: Float) {
        this.findViewById<TextView>(app.ViewIds.tv_process).visibility = View.VISIBLE
        this.findViewById<TextView>(app.ViewIds.tv_process).text =
            String.format("%.2f%%", progress*100)
    }

    fun setVideo(uri: Uri?) {
        showMedia(uri)
    }

    /**
     * A null URI leaves the cover untouched; otherwise the URI is stored on the video view and
     * loaded center-cropped through the application context, so the load is tied to the
     * application rather than to this card.
     */
    fun setVideoCover(coverUri: Uri?) {
        coverUri ?: return
        findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view)?.let {
            it.coverUri = coverUri
            Glide.with(it.context.applicationContext)
                .setDefaultRequestOptions(RequestOptions().centerCrop())
                .load(coverUri)
                .into(it.coverView)
        }
    }

    private var coverImage: ImageView? = null
    var clickListener: (() -> Unit)? = null
    /**
     * startPosition is used only on the video path, as the seek-on-start value.
     */
    public fun showMedia(uri: Uri?, startPosition: Int = 0) {
        uri?:return
        findViewById<View>(app.ViewIds.video_item_loading_view).visibility = View.GONE
        // Image path only for http or https URIs, matched case-insensitively, that do not end in
        // .mp4. For example, an https URI ending in .jpg shows an image, one ending in .MP4 plays
        // as video, and any file or content URI plays as video whatever its extension.
        if (uri.scheme?.startsWith("http", true) == true
            && uri?.toString()?.endsWith(".mp4", true)?.not() ?:true
        ) {
            // A ViewStub can be inflated only once, so the resulting ImageView is cached and
            // reused on later calls.
            if (coverImage == null) {
                coverImage = findViewById<ViewStub>(app.ViewIds.video_item_vs_image).inflate().findViewById(R.id.wallpaper_item_iv_item)
                coverImage?.scaleType= ImageView.ScaleType.FIT_XY
            }
            coverImage?.visibility = View.VISIBLE
            coverImage?.visibility= View.VISIBLE
            findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view)?.visibility = View.GONE
            val isGif = uri?.toString()?.endsWith(".gif", true) ?:false
            coverImage?.let {coverImage->
                findViewById<ConstraintLayout>(app.ViewIds.wallpaper_item_place_hold)?.visibility = View.VISIBLE
                val builder = Glide.with(this)
                if (isGif)
                    builder.asGif()
                else
                    builder.asDrawable()
                builder.load(uri)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false after hiding the placeholder lets Glide still put
                            // the drawable into coverImage.
                            findViewById<ConstraintLayout>(app.ViewIds.wallpaper_item_place_hold)?.visibility = View.GONE
                            return false
                        }
                    })
                    .into(coverImage)
            }
        } else {
            // The video path hides the image view, if it was ever inflated, so only the player is
            // visible.
            coverImage?.visibility = View.GONE
            val headers = HashMap<String, String>()
            findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view).visibility = View.VISIBLE
            // One builder instance is reused across calls, and each call sets the same fields
            // again, so only the URL and seek position differ between items.
            videoOptions
                .setIsTouchWiget(false)
                .setUrl(uri.toString())
                .setVideoTitle("title")
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag(EffectCoverVideo::class.java.simpleName)
                .setShowFullAnimation(true)
                .setMapHeadData(headers)
                .setLooping(true)
                .setNeedLockFull(true)
                .setSeekOnStart(startPosition.toLong())
            videoOptions.build(findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view))
            // Taps on the video are forwarded to clickListener, and nothing happens while it is
            // null.
            findViewById<EffectCoverVideo>(app.ViewIds.video_item_video_view).setOnVideoCLickListener {
                clickListener?.invoke()
            }
        }
    }

    private var videoOptions = GSYVideoOptionBuilder()
}
