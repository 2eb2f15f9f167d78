/*
 * Shows one wallpaper preview in a card, either as an image or GIF loaded with Glide or as a
 * muted, looping video drawn on a SurfaceView. Callers give it a LifecycleOwner through
 * setLifecycleOwner and then call setWallpaper; from then on the lifecycle callbacks pause, resume
 * and release the player. The image view and the surface view come from ViewStubs, are inflated on
 * first use and are then reused. One MediaPlayer is reset for each new wallpaper, and the shared
 * prepared flag keeps onResume from starting playback too early.
 */
package com.prisanex.xeffect.ui.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import modules.app.effect.EffectViewIds
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper

class MainWallpaperItem : CardView, LifecycleObserver {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * The lifecycle this item currently observes; it is kept so a later owner or ON_DESTROY can
     * unregister this observer.
     */
    @JvmField var lifecycle: Lifecycle? = null
    @JvmField var imageView: ImageView? = null
    @JvmField var surfaceView: SurfaceView? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    /**
     * False from each reset until the player is prepared; MediaPlayer.start() before preparation
     * throws IllegalStateException, so onResume checks this flag.
     */
    @JvmField var prepared = false
    @JvmField var surfaceCallback: SurfaceHolder.Callback? = null
    @JvmField var wallpaper: Wallpaper? = null

    /**
     * Every constructor calls this, so the layout is inflated as children of the card and the
     * loading view is shown however the view is created.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.main_wallpaper_item_layout, this)
        findViewById<View>(EffectViewIds.wallpaper_item_loading_view).run {
            isVisible = true
        }
    }

    /**
     * This does nothing until the image stub has been inflated; the drawable is kept out of
     * Glide's memory cache, and disk caching is set to ALL.
     */
    private fun setImgRes(drawable: Drawable) {
        imageView?.let {
            Glide.with(this)
                .load(drawable)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)
        }
    }

    fun setItemSelected(selected: Boolean) {
    }

    /**
     * Teardown order: the observer is removed first, and the surface and its callback are released
     * before the player. The player's display and listeners are cleared before release(), so the
     * released player keeps no references to this item's listener objects.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        lifecycle?.let {
            it.removeObserver(this)
        }
        imageView = null
        surfaceView?.holder?.run {
            surface.release()
            removeCallback(surfaceCallback)
        }
        surfaceView = null
        surfaceCallback = null
        mediaPlayer?.run {
            setDisplay(null)
            reset()
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
            release()
        }
        mediaPlayer = null
        wallpaper = null
    }

    /**
     * Only type 1 can have a player running. pause() throws IllegalStateException in invalid
     * player states, and that failure is ignored here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (wallpaper?.wallpaperType == 1) {
            mediaPlayer?.run {
                if (isPlaying) {
                    try {
                        pause()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (wallpaper?.wallpaperType == 1) {
            mediaPlayer?.run {
                // Before prepareAsync completes the prepared listener starts the video instead.
                if (prepared && !isPlaying) {
                    try {
                        start()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * The previous lifecycle is unregistered first, so a reused item never follows two owners.
     * addObserver then replays events up to the new owner's current state.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycle?.let {
            it.removeObserver(this)
        }
        lifecycle = owner.lifecycle
        lifecycle?.addObserver(this)
    }


    /**
     * A null wallpaper is ignored and the previous one stays. Any type other than 0 or 1 is stored
     * but changes nothing on screen. Example: with type 1, a local wallpaper or a thumb named
     * "clip.MP4" takes the video branch (the check ignores case), while a remote "a.GIF" is shown
     * as an image with the GIF flag set.
     */
    fun setWallpaper(wallpaper: Wallpaper?) {
        if (wallpaper != null) {
            this.wallpaper = wallpaper
            when (wallpaper.wallpaperType) {
                0 -> {
                    // 显示图片
                    showImageView()
                    surfaceView?.isVisible = false
                    // 隐藏loading
                    findViewById<View>(EffectViewIds.wallpaper_item_loading_view).run {
                        isVisible = false
                    }
                    loadGifOrImage(wallpaper.thumbUri, false)
                }
                // 动画
                1 -> {
                    // loading
                    findViewById<View>(EffectViewIds.wallpaper_item_loading_view).run {
                        isVisible = false
                    }
                    if (wallpaper.isLocal() || wallpaper.getThumbName().endsWith(".mp4", true)) {
                        imageView?.isVisible = false
                        // 显示视频
                        if (surfaceView == null) {
                            surfaceView = findViewById<ViewStub>(EffectViewIds.wallpaper_item_vs_video)
                                .inflate().findViewById(R.id.wallpaper_item_vv_video)
                            if (surfaceCallback == null) {
                                surfaceCallback = SurfaceCallback(this)
                                surfaceView!!.holder.addCallback(surfaceCallback)
                            }
                        }
                        surfaceView!!.isVisible = true
                        // The player is created once per item, muted and looping, and is reused
                        // for later wallpapers.
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer().also {
                                it.isLooping = true
                                it.setVolume(0f, 0f)
                                it.setOnPreparedListener(PreparedListener(this))
                                it.setOnErrorListener(ErrorListener)
                            }
                        }
                        // reset() returns the player to the idle state, so setDataSource can
                        // accept a new URI. If any step throws, including a null thumbUri, the
                        // error is swallowed, prepared stays false and nothing plays.
                        mediaPlayer?.run {
                            reset()
                            prepared = false
                            try {
                                setDataSource(context, wallpaper.thumbUri!!)
                                prepareAsync()
                                isLooping = true
                            } catch (e: Exception) {
                            }

                        }

                    } else {
                        // 显示图片
                        showImageView()
                        imageView?.isVisible = true
                        // 隐藏视频
                        surfaceView?.isVisible = false
                        loadGifOrImage(wallpaper.thumbUri, wallpaper.getThumbName().endsWith(".gif", true))
                    }

                }

                else -> {}
            }
        }


    }


    /**
     * The image stub is inflated only once, for the same reason as the surface stub.
     */
    fun showImageView() {
        if (imageView == null) {
            imageView = findViewById<ViewStub>(EffectViewIds.wallpaper_item_vs_image)
                .inflate().findViewById<ImageView>(R.id.wallpaper_item_iv_item)
            imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageView?.isVisible = true
    }

    /**
     * The placeholder stays visible until the first resource is ready. thumbnail(0.1f) first loads
     * a copy at one tenth of the size.
     */
    fun loadGifOrImage(uri: Uri?, isGift: Boolean) {
        imageView?.let {
            findViewById<View>(EffectViewIds.wallpaper_item_place_hold)?.visibility = View.VISIBLE
            Glide.with(this)
                .apply {
                    if (isGift) {
                        this.asGif()
                    } else {
                        this.asDrawable()
                    }
                }
                .asDrawable()
                .thumbnail(0.1f)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still put the resource into the ImageView.
                    // onLoadFailed also returns false, so Glide handles the failure and the
                    // placeholder stays visible.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        findViewById<View>(EffectViewIds.wallpaper_item_place_hold).isVisible = false
                        imageView!!.isVisible = true
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                }).load(uri)
                .into(it)
        }
    }
}
