package com.prisanex.xeffect.ui.wallpaper.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper

/**
 * One wallpaper's thumbnail, cropped to the item's size.
 */
class WallpaperItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    var wallpaper: Wallpaper? = null
        private set

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setWallpaper(wallpaper: Wallpaper?) {
        this.wallpaper = wallpaper
        Glide.with(this).load(wallpaper?.thumbUri).into(imageView)
    }
}
