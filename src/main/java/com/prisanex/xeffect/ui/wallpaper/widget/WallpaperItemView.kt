package com.prisanex.xeffect.ui.wallpaper.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper

/**
 * One wallpaper's thumbnail, cropped to the item's size; a video wallpaper (type 1) plays its
 * thumbnail muted and looping.
 */
class WallpaperItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private var videoView: VideoView? = null

    var wallpaper: Wallpaper? = null
        private set

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setWallpaper(wallpaper: Wallpaper?) {
        this.wallpaper = wallpaper
        if (wallpaper?.wallpaperType == 1) {
            val video = videoView ?: VideoView(context).also {
                videoView = it
                it.setOnPreparedListener { player -> player.isLooping = true; player.setVolume(0f, 0f) }
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
            }
            video.visibility = VISIBLE
            video.setVideoURI(wallpaper.thumbUri)
            video.start()
            return
        }
        videoView?.stopPlayback()
        videoView?.visibility = GONE
        Glide.with(this).load(wallpaper?.thumbUri).into(imageView)
    }

    /** A video wallpaper pauses while [owner] is paused and stops when it is destroyed. */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> videoView?.pause()
                Lifecycle.Event.ON_RESUME -> if (wallpaper?.wallpaperType == 1) videoView?.start()
                Lifecycle.Event.ON_DESTROY -> videoView?.stopPlayback()
                else -> {}
            }
        })
    }
}
